// Stand-in for the maker's tax engine, which is not available: the civil status input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.api.model.CivilStatus;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class CivilStatusParameter extends TypedParameter<CivilStatus> {

    public CivilStatusParameter(CivilStatus value) {
        super(ParameterType.CivilStatus, value);
    }
}
