// Stand-in for the maker's dual income deduction calculator, which is not available: for a couple, a rate of the lower earned income, within a minimum and a maximum.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.BusinessInterface;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;

public class DualIncomeDeductionCalculator extends ParameterService implements CalculationService<CalculationModel.Default> {

    public DualIncomeDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(GlobalsInterface globals, RevenueInterface revenue, BusinessInterface[] businesses) {
        if (!globals.isCouple()) {
            return BigDecimal.ZERO;
        }
        BigDecimal taxpayer = ServiceParameters.orZero(revenue.getEarnedIncomeTaxpayer());
        BigDecimal partner = ServiceParameters.orZero(revenue.getEarnedIncomePartner());
        if (businesses != null) {
            for (BusinessInterface business : businesses) {
                if (business.isPartner()) {
                    partner = partner.add(ServiceParameters.orZero(business.getIncome()));
                } else {
                    taxpayer = taxpayer.add(ServiceParameters.orZero(business.getIncome()));
                }
            }
        }
        BigDecimal lower = taxpayer.min(partner);
        if (lower.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal deduction = lower.multiply(parameter("dualIncomeRate"));
        return deduction.max(parameter("dualIncomeMin")).min(parameter("dualIncomeMax")).min(lower);
    }
}
