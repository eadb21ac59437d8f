/*
 * Resolves an enumeration provider class name by asking the inherited factory first and then each
 * supplied factory in iteration order, using the first one that knows the name. The create and has
 * methods check in the same order. A name known to the base class is therefore always served by
 * it, even when a supplied factory also knows that name.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.domain.DomainModel;
import com.beltavia.core.domain.enumeration.EnumerationProvider;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;

import java.util.Collection;
import java.util.Collections;

/**
 * Uses the built-in providers first and falls back to the given factories.
 */
class CompositeEnumerationProviderFactory extends EnumerationProviderFactory {
    /**
     * Never null: the constructor replaces null with an empty list. The collection is stored as
     * given, so later changes to the caller's collection are seen here.
     */
    private final Collection<IEnumerationProviderFactory> providerFactories;

    public CompositeEnumerationProviderFactory(
            final Collection<IEnumerationProviderFactory> providerFactories) {
        this.providerFactories =
                ((providerFactories == null) ? Collections.<IEnumerationProviderFactory>emptyList()
                        : providerFactories);
    }

    @Override
    public EnumerationProvider createEnumerationProvider(DomainModel domainModel,
            final String enumProvClazz) {
        // Checking the base class first makes it win for duplicate names, before any supplied
        // factory is asked.
        if (super.hasEnumerationProvider(enumProvClazz)) {
            return super.createEnumerationProvider(domainModel, enumProvClazz);
        }

        // Factories are tried in the collection's iteration order. The first whose has check is
        // true builds the provider.
        for (IEnumerationProviderFactory epf : providerFactories) {
            if (epf.hasEnumerationProvider(enumProvClazz)) {
                return epf.createEnumerationProvider(domainModel, enumProvClazz);
            }
        }
        // An unknown name yields null rather than an exception, so callers must check the result.
        return null;
    }

    @Override
    public boolean hasEnumerationProvider(final String enumProvClazz) {
        boolean ret = super.hasEnumerationProvider(enumProvClazz);
        // The supplied factories are scanned only when the inherited lookup fails. With an empty
        // collection the result is just the base answer.
        if (ret == false) {
            for (IEnumerationProviderFactory epf : providerFactories) {
                if (epf.hasEnumerationProvider(enumProvClazz)) {
                    return true;
                }
            }
        }
        return ret;
    }
}
