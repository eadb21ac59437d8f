// Stand-in for the maker's function factory, which is not available: a name-to-class registry that creates a new function per call.
package com.beltavia.core.domain.expression.impl;

import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.util.ClassRegistry;

public class FunctionFactory implements IFunctionFactory {

    private final ClassRegistry<ExpressionFunction> functions = new ClassRegistry<>("function");

    @Override
    public void register(String name, Class<? extends ExpressionFunction> functionClass) {
        functions.register(name, functionClass);
    }

    @Override
    public boolean hasFunction(String name) {
        return functions.has(name);
    }

    @Override
    public ExpressionFunction createFunction(String name) {
        return functions.create(name);
    }
}
