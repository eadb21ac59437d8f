// Stand-in for the maker's tax engine, which is not available: an amount input.
package com.beltavia.tax.param.types;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class AmountParameter extends TypedParameter<Double> {

    public AmountParameter(ParameterType type, double amount) {
        super(type, amount);
    }

    public Double getAmount() {
        return getValue();
    }
}
