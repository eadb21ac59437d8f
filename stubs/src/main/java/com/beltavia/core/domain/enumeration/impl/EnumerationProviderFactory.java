// Stand-in for the maker's enumeration provider factory, which is not available: a name-to-class registry that creates a new provider per call.
package com.beltavia.core.domain.enumeration.impl;

import com.beltavia.core.domain.DomainModel;
import com.beltavia.core.domain.enumeration.EnumerationProvider;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.util.ClassRegistry;

public class EnumerationProviderFactory implements IEnumerationProviderFactory {

    private final ClassRegistry<EnumerationProvider> providers = new ClassRegistry<>("enumeration provider");

    @Override
    public void register(String name, Class<? extends EnumerationProvider> providerClass) {
        providers.register(name, providerClass);
    }

    @Override
    public boolean hasEnumerationProvider(String name) {
        return providers.has(name);
    }

    @Override
    public EnumerationProvider createEnumerationProvider(DomainModel domainModel, String name) {
        return providers.create(name);
    }
}
