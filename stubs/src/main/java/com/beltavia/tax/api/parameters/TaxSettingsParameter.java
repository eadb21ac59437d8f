// Stand-in for the maker's tax engine, which is not available: the taxable persons input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.api.input.TaxSettings;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class TaxSettingsParameter extends TypedParameter<TaxSettings> {

    public TaxSettingsParameter(TaxSettings value) {
        super(ParameterType.TaxSettings, value);
    }
}
