package com.beltavia.example;

import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.impl.FunctionFactory;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;

import java.util.Map;

/**
 * The NP functions on the example declaration, each created by the engine's function factory under the name
 * CommonDomainFragmentProviderNp registers it with; they find the tax registry the NP provider hands to the domain.
 */
abstract class NpSupport extends StartSupport {

    private final FunctionFactory functions = new FunctionFactory();

    NpSupport() {
        domain.addRegistry(Host.fragments(Map.of(), functions, new ProcessorFactory(), new EnumerationProviderFactory()));
    }

    /** Registers the function under its provider name. */
    protected void register(String name, Class<? extends ExpressionFunction> type) {
        functions.register(name, type);
    }
}
