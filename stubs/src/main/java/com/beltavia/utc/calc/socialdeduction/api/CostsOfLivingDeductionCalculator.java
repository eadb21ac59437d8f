// Stand-in for the maker's costs of living deduction calculator, which is not available: the expenses up to a maximum that grows with the children.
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

    public CostsOfLivingDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Set<Type> types, GlobalsInterface globals, ChildInterface[] children,
            RevenueInterface revenue, BigDecimal expenses) {
        BigDecimal max = parameter("costsOfLivingMax")
                .add(parameter("costsOfLivingPerChild").multiply(BigDecimal.valueOf(children.length)));
        return ServiceParameters.orZero(expenses).min(max);
    }

    public enum Type implements CalculationModel {
        DEFAULT
    }
}
