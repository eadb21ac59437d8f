// Stand-in for the maker's domain settings, which are not available: carried by the module API's domain services only.
package com.beltavia.core.settings;

public interface Settings {
}
