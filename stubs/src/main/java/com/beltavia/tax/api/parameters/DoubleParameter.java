// Stand-in for the maker's tax engine, which is not available: a factor input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class DoubleParameter extends TypedParameter<Double> {

    public DoubleParameter(ParameterType type, Double value) {
        super(type, value);
    }
}
