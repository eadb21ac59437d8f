// Stand-in for the maker's tax engine, which is not available: the properties input.
package com.beltavia.tax.api.parameters;

import com.beltavia.tax.api.input.PropertyTaxList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class PropertyTaxParameter extends TypedParameter<PropertyTaxList> {

    public PropertyTaxParameter(PropertyTaxList value) {
        super(ParameterType.PropertyTax, value);
    }
}
