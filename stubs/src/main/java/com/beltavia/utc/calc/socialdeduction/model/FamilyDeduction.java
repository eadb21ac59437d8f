// Stand-in for the maker's family deduction calculator, which is not available: the deduction of a single parent up to an income limit.
package com.beltavia.utc.calc.socialdeduction.model;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import java.math.BigDecimal;
import java.util.Set;

public class FamilyDeduction extends ParameterService implements CalculationService<FamilyDeduction.Kind> {

    private final ChildDeductionCalculator childDeduction;

    public FamilyDeduction(ServiceParameters parameters) {
        super(parameters);
        this.childDeduction = new ChildDeductionCalculator(parameters);
    }

    /**
     * The canton's family deduction ("familyDeduction") for a person who is not part of a couple and has a qualifying child,
     * where the income is not above the limit (the canton's "familyDeductionIncomeLimit" where none is given).
     */
    public BigDecimal calculate(Set<Kind> kinds, GlobalsInterface globals, ChildInterface[] children, BigDecimal income,
            BigDecimal limit) {
        BigDecimal incomeLimit = limit == null ? parameter("familyDeductionIncomeLimit") : limit;
        if (globals.isCouple() || ServiceParameters.orZero(income).compareTo(incomeLimit) > 0
                || childDeduction.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, children).signum() == 0) {
            return BigDecimal.ZERO;
        }
        return parameter("familyDeduction");
    }

    public enum Kind implements CalculationModel {
        DEFAULT
    }
}
