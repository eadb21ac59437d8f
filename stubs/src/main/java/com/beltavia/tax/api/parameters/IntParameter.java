// Stand-in for the maker's tax engine, which is not available: a whole-number input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class IntParameter extends TypedParameter<Integer> {

    public IntParameter(ParameterType type, Integer value) {
        super(type, value);
    }
}
