// Stand-in for the maker's tax engine, which is not available: a yes/no input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class BooleanParameter extends TypedParameter<Boolean> {

    public BooleanParameter(ParameterType type, Boolean value) {
        super(type, value);
    }
}
