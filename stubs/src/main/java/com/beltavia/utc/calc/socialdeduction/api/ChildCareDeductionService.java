// Stand-in for the maker's child care deduction service, which is not available: care costs of the children under the care age, each up to the maximum.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.socialdeduction.service.ChildCareParameters;

import java.math.BigDecimal;
import java.util.Set;

public class ChildCareDeductionService extends ParameterService implements CalculationService<ChildCareDeductionService.Type> {

    public ChildCareDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    private boolean underCareAge(GlobalsInterface globals, ChildInterface child) {
        return child.getDateOfBirth() != null && globals.getPeriodTo() != null
                && ServiceParameters.age(child.getDateOfBirth(), globals.getPeriodTo()) < parameter("childCareAgeLimit").intValue();
    }

    private boolean eligible(Type type, GlobalsInterface globals, ChildInterface child) {
        boolean external = ServiceParameters.orZero(child.getExternalCareCosts()).signum() > 0;
        return underCareAge(globals, child) && (type == Type.STANDARD || (type == Type.THIRD_PARTY) == external);
    }

    /** Per child under the care age: external care costs (third party) or the parental flat, up to the maximum. */
    public BigDecimal calculateDeduction(Set<Type> types, GlobalsInterface globals, ChildInterface[] children) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal max = parameter("maxExternalCareDeduction");
        for (ChildInterface child : children) {
            BigDecimal external = ServiceParameters.orZero(child.getExternalCareCosts());
            if (external.signum() > 0 && (types.contains(Type.THIRD_PARTY) || types.contains(Type.STANDARD))
                    && underCareAge(globals, child)) {
                sum = sum.add(external.min(max));
            } else if (external.signum() == 0 && (types.contains(Type.PARENTAL) || types.contains(Type.STANDARD))
                    && underCareAge(globals, child)) {
                sum = sum.add(parameter("parentalCareFlat").min(max));
            }
        }
        return sum;
    }

    public BigDecimal calculate(Set<Type> types, GlobalsInterface globals, ChildInterface[] children) {
        return calculateDeduction(types, globals, children);
    }

    public BigDecimal calculateCount(Type type, GlobalsInterface globals, ChildInterface[] children) {
        int count = 0;
        for (ChildInterface child : children) {
            if (eligible(type, globals, child)) {
                count++;
            }
        }
        return BigDecimal.valueOf(count);
    }

    public ChildCareParameters getParameters() {
        return new ChildCareParameters(parameter("maxExternalCareDeduction"));
    }

    public enum Type implements CalculationModel {
        STANDARD, THIRD_PARTY, PARENTAL
    }
}
