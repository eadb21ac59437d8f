// Stand-in for the maker's domain context value, which is not available: a named value a fragment provider hands to the domain.
package com.beltavia.core.domain;

public interface DomainContextValue {

    String getName();

    Object getValue();
}
