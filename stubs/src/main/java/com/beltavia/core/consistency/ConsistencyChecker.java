// Stand-in for the maker's consistency checker, which is not available: carried by the module API's domain services only.
package com.beltavia.core.consistency;

public interface ConsistencyChecker {
}
