/*
 * Creates processors by class name, asking the inherited processor factory first and then each
 * supplied factory in iteration order. The has method follows the same order, so any name it
 * accepts can be created without an exception. A name that no factory knows makes creation throw
 * IllegalArgumentException.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.domain.DomainModel;
import com.beltavia.core.domain.processor.IProcessorFactory;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;

import java.util.Collection;
import java.util.Collections;

/**
 * Uses the built-in processors first and falls back to the given factories.
 */
class CompositeProcessorFactory extends ProcessorFactory {
    /**
     * A null constructor argument is replaced by an empty list, so both loops can iterate without
     * a null check. The caller's collection is stored directly.
     */
    private final Collection<IProcessorFactory> processorFactories;

    public CompositeProcessorFactory(
            final Collection<IProcessorFactory> processorFactories) {
        this.processorFactories =
                ((processorFactories == null) ? Collections.<IProcessorFactory>emptyList()
                        : processorFactories);
    }

    @Override
    public Processor createProcessor(DomainModel domainModel, final String processorClazz) {
        // The base class is checked first, so its processors shadow same-named ones in the
        // supplied factories.
        if (super.hasProcessor(processorClazz)) {
            return super.createProcessor(domainModel, processorClazz);
        }

        // Only the first factory that reports the name is used. Later factories are not consulted.
        for (IProcessorFactory pf : processorFactories) {
            if (pf.hasProcessor(processorClazz)) {
                return pf.createProcessor(domainModel, processorClazz);
            }
        }
        // Thrown only after every factory has declined the name. Unlike the enumeration variant,
        // this never returns null.
        throw new IllegalArgumentException("No processor class registered with name '"
                + processorClazz + "'");
    }

    @Override
    public boolean hasProcessor(final String processorClazz) {
        boolean ret = super.hasProcessor(processorClazz);
        // Short-circuits on the first supplied factory that knows the name.
        if (ret == false) {
            for (IProcessorFactory pf : processorFactories) {
                if (pf.hasProcessor(processorClazz)) {
                    return true;
                }
            }
        }
        return ret;
    }
}
