// Stand-in for the maker's enumeration provider factory contract, which is not available: enumeration providers registered by name.
package com.beltavia.core.domain.enumeration;

import com.beltavia.core.domain.DomainModel;

public interface IEnumerationProviderFactory {

    void register(String name, Class<? extends EnumerationProvider> providerClass);

    boolean hasEnumerationProvider(String name);

    EnumerationProvider createEnumerationProvider(DomainModel domainModel, String name);
}
