// Stand-in for the maker's costs of living deduction calculator, which is not available: the expenses up to a maximum that grows with the qualifying children, none above an income limit.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;
import java.util.Set;

public class CostsOfLivingDeductionCalculator extends ParameterService
        implements CalculationService<CostsOfLivingDeductionCalculator.Type> {

    private final ChildDeductionCalculator childDeduction;

    public CostsOfLivingDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
        this.childDeduction = new ChildDeductionCalculator(parameters);
    }

    /** None above the income limit of the net income; else the expenses up to the maximum and its part per qualifying child. */
    public BigDecimal calculate(Set<Type> types, GlobalsInterface globals, ChildInterface[] children,
            RevenueInterface revenue, BigDecimal expenses) {
        if (ServiceParameters.orZero(revenue.getNetIncome()).compareTo(parameter("costsOfLivingIncomeLimit")) > 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal max = parameter("costsOfLivingMax").add(parameter("costsOfLivingPerChild")
                .multiply(childDeduction.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, children)));
        return ServiceParameters.orZero(expenses).min(max);
    }

    public enum Type implements CalculationModel {
        DEFAULT
    }
}
