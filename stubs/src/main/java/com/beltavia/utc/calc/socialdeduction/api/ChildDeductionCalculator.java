// Stand-in for the maker's child deduction calculator, which is not available: counts the children of a type and sums their per-child deductions.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;
import java.util.Set;

public class ChildDeductionCalculator extends ParameterService implements CalculationService<ChildDeductionCalculator.Type> {

    public ChildDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    /**
     * Whether the child qualifies for the type at the end of the tax period: a minor or a child in education below the
     * education age (STANDARD), a minor in education (SCHOLAR), a child of age in education (ADULT); a child whose age is
     * not known qualifies for none.
     */
    boolean qualifies(Type type, GlobalsInterface globals, ChildInterface child) {
        if (child.getDateOfBirth() == null || globals.getPeriodTo() == null) {
            return false;
        }
        int age = ServiceParameters.age(child.getDateOfBirth(), globals.getPeriodTo());
        boolean minor = age < parameter("childAgeLimit").intValue();
        boolean inEducation = child.isInEducation() && age < parameter("educationAgeLimit").intValue();
        switch (type) {
        case ADULT:
            return !minor && inEducation;
        case SCHOLAR:
            return minor && inEducation;
        default:
            return minor || inEducation;
        }
    }

    /** The children of the type, each weighted by the share the taxpayer bears. */
    public BigDecimal countChildren(Type type, GlobalsInterface globals, ChildInterface[] children) {
        BigDecimal count = BigDecimal.ZERO;
        for (ChildInterface child : children) {
            if (qualifies(type, globals, child)) {
                count = count.add(child.getShare() == null ? BigDecimal.ONE : child.getShare());
            }
        }
        return count;
    }

    /** The per-child deduction times the weighted children of the types. */
    public BigDecimal calculate(Set<Type> types, GlobalsInterface globals, RevenueInterface revenue, ChildInterface[] children) {
        BigDecimal count = BigDecimal.ZERO;
        for (ChildInterface child : children) {
            for (Type type : types) {
                if (qualifies(type, globals, child)) {
                    count = count.add(child.getShare() == null ? BigDecimal.ONE : child.getShare());
                    break;
                }
            }
        }
        return count.multiply(parameter("childDeduction"));
    }

    public enum Type implements CalculationModel {
        STANDARD, ADULT, SCHOLAR
    }
}
