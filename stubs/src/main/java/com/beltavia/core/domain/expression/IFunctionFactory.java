// Stand-in for the maker's function factory contract, which is not available: functions registered by name.
package com.beltavia.core.domain.expression;

public interface IFunctionFactory {

    void register(String name, Class<? extends ExpressionFunction> functionClass);

    boolean hasFunction(String name);

    ExpressionFunction createFunction(String name);
}
