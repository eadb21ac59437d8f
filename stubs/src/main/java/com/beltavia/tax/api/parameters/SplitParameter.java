// Stand-in for the maker's tax engine, which is not available: the municipal split of a tax.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.api.model.SplitDefinition;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class SplitParameter extends TypedParameter<SplitDefinition> {

    public SplitParameter(ParameterType type, SplitDefinition value) {
        super(type, value);
    }
}
