// Stand-in for the maker's user value, which is not available: a named value (a service, a setting) a provider hands to the domain.
package com.beltavia.core.domain.registry.impl;

import com.beltavia.core.domain.DomainContextValue;

public class UserValueFactory implements DomainContextValue {

    private final String name;
    private final Object value;

    public UserValueFactory(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
