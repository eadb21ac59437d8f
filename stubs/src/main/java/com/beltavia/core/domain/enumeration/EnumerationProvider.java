// Stand-in for the maker's enumeration provider contract, which is not available: the values a field may take.
package com.beltavia.core.domain.enumeration;

public interface EnumerationProvider {
}
