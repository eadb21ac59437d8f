// Stand-in for the maker's insurance deduction calculator, which is not available: the insurance premium deduction: premiums and savings interest up to the maxima of the status and dependants.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.InsuranceExpensesInterface;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Set;

public class InsuranceDeductionCalculator extends ParameterService
        implements CalculationService<InsuranceDeductionCalculator.DeductionType> {

    private final ChildDeductionCalculator childDeduction;
    private final SupportedPersonDeductionService personDeduction;

    public InsuranceDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
        this.childDeduction = new ChildDeductionCalculator(parameters);
        this.personDeduction = new SupportedPersonDeductionService(parameters);
    }

    private static boolean has(Set<DeductionType> types, DeductionType type) {
        return types.contains(type) || types.contains(DeductionType.STANDARD);
    }

    /** The children who qualify for the child deduction, among those supported away from home or among the others. */
    private BigDecimal children(GlobalsInterface globals, ChildInterface[] children, boolean away) {
        return childDeduction.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, Arrays.stream(children)
                .filter(child -> ChildSupportDeductionCalculator.supportedAway(child) == away).toArray(ChildInterface[]::new));
    }

    /**
     * The dependants of the types: the qualifying children (CHILDREN); the persons supported with at least the minimum
     * and the qualifying children supported away from home (SUPPORTED_PERSONS).
     */
    private BigDecimal dependants(Set<DeductionType> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        BigDecimal count = BigDecimal.ZERO;
        if (has(types, DeductionType.CHILDREN)) {
            count = count.add(children(globals, children, false));
        }
        if (has(types, DeductionType.SUPPORTED_PERSONS)) {
            count = count.add(children(globals, children, true)).add(personDeduction.calculateCount(globals, supported));
        }
        return count;
    }

    public BigDecimal getMaxDeduction(Set<DeductionType> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        BigDecimal max = parameter("insurancePerDependent").multiply(dependants(types, globals, children, supported));
        if (has(types, DeductionType.BASIC)) {
            max = max.add(parameter(globals.isCouple() ? "insuranceMaxCouple" : "insuranceMaxSingle"));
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
        return dependants(types, globals, children, supported);
    }

    public enum DeductionType implements CalculationModel {
        STANDARD, BASIC, CHILDREN, SUPPORTED_PERSONS
    }
}
