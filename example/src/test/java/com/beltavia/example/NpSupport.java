package com.beltavia.example;

import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.impl.FunctionFactory;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;

import java.util.Map;

/**
 * The NP functions on the example declaration, each created by the engine's function factory under the name
 * CommonDomainFragmentProviderNp registers it with, and its processors by the processor factory; the functions find the
 * tax registry the NP provider hands to the domain.
 */
abstract class NpSupport extends StartSupport {

    private final FunctionFactory functions = new FunctionFactory();
    private final ProcessorFactory processors = new ProcessorFactory();

    NpSupport() {
        domain.addRegistry(Host.fragments(Map.of(), functions, processors, new EnumerationProviderFactory()));
    }

    /** Registers the function under its provider name. */
    protected void register(String name, Class<? extends ExpressionFunction> type) {
        functions.register(name, type);
    }

    /** Registers the processor under its provider name. */
    protected void registerProcessor(String name, Class<? extends Processor> type) {
        processors.register(name, type);
    }
}
