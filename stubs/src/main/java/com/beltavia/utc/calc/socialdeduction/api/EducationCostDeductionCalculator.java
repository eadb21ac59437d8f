// Stand-in for the maker's education cost deduction calculator, which is not available: education costs of the qualifying children, each up to a maximum.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;
import java.util.Set;

public class EducationCostDeductionCalculator extends ParameterService
        implements CalculationService<CalculationModel.Default> {

    private final ChildDeductionCalculator children;

    public EducationCostDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
        this.children = new ChildDeductionCalculator(parameters);
    }

    public BigDecimal calculate(Set<ChildDeductionCalculator.Type> types, GlobalsInterface globals, ChildInterface[] childs) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal max = parameter("educationMaxPerChild");
        for (ChildInterface child : childs) {
            if (types.stream().anyMatch(t -> children.qualifies(t, globals, child))) {
                sum = sum.add(ServiceParameters.orZero(child.getEducationCosts()).min(max));
            }
        }
        return sum;
    }
}
