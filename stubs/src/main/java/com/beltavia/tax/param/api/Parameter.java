// Stand-in for the maker's tax engine, which is not available: one input of a tax calculation.
package com.beltavia.tax.param.api;

public interface Parameter<T> {

    ParameterType getType();

    T getValue();
}
