// Stand-in for the maker's child care parameters, which is not available: the maximum deduction for external child care.
package com.beltavia.utc.calc.socialdeduction.service;

import java.math.BigDecimal;

public class ChildCareParameters {

    private final BigDecimal maxExternalCareDeduction;

    public ChildCareParameters(BigDecimal maxExternalCareDeduction) {
        this.maxExternalCareDeduction = maxExternalCareDeduction;
    }

    public double getMaxExternalCareDeduction() {
        return maxExternalCareDeduction.doubleValue();
    }
}
