/*
 * Resolves expression functions by name, asking the inherited function factory first and then each
 * supplied factory in iteration order. The create and has methods share this order. An unknown
 * name makes creation throw, so callers can check with the has method first.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.expression.impl.FunctionFactory;

import java.util.Collection;
import java.util.Collections;

/**
 * Uses the built-in functions first and falls back to the given factories.
 */
class CompositeFunctionFactory extends FunctionFactory {
    /**
     * Never null: a null constructor argument becomes an empty list. The collection is kept by
     * reference, not copied.
     */
    private final Collection<IFunctionFactory> functionFactories;

    public CompositeFunctionFactory(final Collection<IFunctionFactory> functionFactories) {
        this.functionFactories = ((functionFactories == null) ? Collections.<IFunctionFactory>emptyList()
                : functionFactories);
    }

    @Override
    public ExpressionFunction createFunction(String functionName) {
        // Built-in functions take precedence over any supplied factory that registers the same
        // name.
        if (super.hasFunction(functionName)) {
            return super.createFunction(functionName);
        }

        for (IFunctionFactory ff : functionFactories) {
            if (ff.hasFunction(functionName)) {
                return ff.createFunction(functionName);
            }
        }

        // Reached only when neither the base class nor any supplied factory knows the name. For
        // example, a call with "foo" fails with "No function class registered with name 'foo'".
        throw new IllegalArgumentException("No function class registered with name '"
                + functionName + "'");
    }

    @Override
    public boolean hasFunction(String functionName) {
        boolean ret = super.hasFunction(functionName);
        // The loop returns on the first match. Otherwise ret stays false from the inherited check.
        if (ret == false) {
            for (IFunctionFactory ff : functionFactories) {
                if (ff.hasFunction(functionName)) {
                    return true;
                }
            }
        }
        return ret;
    }


}
