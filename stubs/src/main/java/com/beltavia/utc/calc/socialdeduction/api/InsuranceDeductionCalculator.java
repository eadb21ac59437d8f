// Stand-in for the maker's insurance deduction calculator, which is not available: the insurance premium deduction: premiums and savings interest up to the maxima of the status and dependants.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.InsuranceExpensesInterface;

import java.math.BigDecimal;
import java.util.Set;

public class InsuranceDeductionCalculator extends ParameterService
        implements CalculationService<InsuranceDeductionCalculator.DeductionType> {

    public InsuranceDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    private static boolean has(Set<DeductionType> types, DeductionType type) {
        return types.contains(type) || types.contains(DeductionType.STANDARD);
    }

    public BigDecimal getMaxDeduction(Set<DeductionType> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        BigDecimal max = BigDecimal.ZERO;
        if (has(types, DeductionType.BASIC)) {
            max = max.add(parameter(globals.isCouple() ? "insuranceMaxCouple" : "insuranceMaxSingle"));
        }
        if (has(types, DeductionType.CHILDREN)) {
            max = max.add(parameter("insurancePerDependent").multiply(BigDecimal.valueOf(children.length)));
        }
        if (has(types, DeductionType.SUPPORTED_PERSONS)) {
            max = max.add(parameter("insurancePerDependent").multiply(BigDecimal.valueOf(supported.length)));
        }
        return max;
    }

    public BigDecimal getDeduction(Set<DeductionType> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported, InsuranceExpensesInterface expenses) {
        BigDecimal paid = ServiceParameters.orZero(expenses.getPremiums())
                .add(ServiceParameters.orZero(expenses.getSavingsInterest()));
        return paid.min(getMaxDeduction(types, globals, children, supported));
    }

    public BigDecimal getDeductionCount(Set<DeductionType> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        int count = (has(types, DeductionType.CHILDREN) ? children.length : 0)
                + (has(types, DeductionType.SUPPORTED_PERSONS) ? supported.length : 0);
        return BigDecimal.valueOf(count);
    }

    public enum DeductionType implements CalculationModel {
        STANDARD, BASIC, CHILDREN, SUPPORTED_PERSONS
    }
}
