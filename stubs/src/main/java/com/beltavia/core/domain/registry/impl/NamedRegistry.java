// Stand-in for the maker's named registry, which is not available: a calculation registry a provider hands to the domain under a name.
package com.beltavia.core.domain.registry.impl;

import com.beltavia.core.domain.DomainContextValue;
import com.beltavia.utc.calc.core.TaxRegistry;

public class NamedRegistry implements DomainContextValue {

    private final String name;
    private final TaxRegistry registry;

    public NamedRegistry(String name, TaxRegistry registry) {
        this.name = name;
        this.registry = registry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return registry;
    }
}
