// Stand-in for the maker's income deduction calculator, which is not available: the social deductions of the taxpayer's status (basic, couple, single, single parent) on income and on wealth.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;
import java.util.Set;

public class IncomeDeductionCalculator extends ParameterService implements CalculationService<IncomeDeductionCalculator.Type> {

    private final ChildDeductionCalculator childDeduction;
    private final SupportedPersonDeductionService personDeduction;

    public IncomeDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
        this.childDeduction = new ChildDeductionCalculator(parameters);
        this.personDeduction = new SupportedPersonDeductionService(parameters);
    }

    /**
     * The deductions of the types that apply to the status; a single parent is not part of a couple and has a qualifying
     * child or a person supported with at least the minimum.
     */
    private BigDecimal sum(String prefix, Set<Type> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        boolean couple = globals.isCouple();
        boolean singleParent = !couple
                && (childDeduction.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, children).signum() > 0
                        || personDeduction.calculateCount(globals, supported).signum() > 0);
        BigDecimal sum = BigDecimal.ZERO;
        for (Type type : Type.values()) {
            if (type == Type.STANDARD) {
                continue;
            }
            boolean applies = type == Type.BASIC || (type == Type.COUPLE && couple)
                    || (type == Type.SINGLE && !couple && !singleParent) || (type == Type.SINGLE_PARENT && singleParent);
            if (applies && (types.contains(type) || types.contains(Type.STANDARD))) {
                sum = sum.add(parameter(prefix + type.key));
            }
        }
        return sum;
    }

    public BigDecimal calculate(Set<Type> types, GlobalsInterface globals, RevenueInterface revenue, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        return sum("incomeDeduction", types, globals, children, supported);
    }

    public BigDecimal calculateDeduction(Set<Type> types, GlobalsInterface globals, ChildInterface[] children,
            InsuranceSupportedPerson[] supported) {
        return sum("assetDeduction", types, globals, children, supported);
    }

    public enum Type implements CalculationModel {
        STANDARD(""), BASIC("Basic"), COUPLE("Couple"), SINGLE("Single"), SINGLE_PARENT("SingleParent");

        private final String key;

        Type(String key) {
            this.key = key;
        }
    }
}
