// Stand-in for the maker's tax engine, which is not available: the municipal split of a legal person's profit and equity.
package com.beltavia.tax.param.types;

import com.beltavia.tax.param.api.ParameterSet;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class MunicipalSplitParameter extends TypedParameter<ParameterSet> {

    public MunicipalSplitParameter(ParameterSet value) {
        super(ParameterType.VGemeindeSplitJP, value);
    }

    public ParameterSet getSplit() {
        return getValue();
    }
}
