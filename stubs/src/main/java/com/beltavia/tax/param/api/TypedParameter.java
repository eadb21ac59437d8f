// Stand-in for the maker's tax engine, which is not available: an input of a type with its value.
package com.beltavia.tax.param.api;

public class TypedParameter<T> implements Parameter<T> {

    private final ParameterType type;
    private final T value;

    public TypedParameter(ParameterType type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public ParameterType getType() {
        return type;
    }

    @Override
    public T getValue() {
        return value;
    }
}
