// Stand-in for the maker's family deduction calculator, which is not available: the deduction of a single parent.
package com.beltavia.utc.calc.socialdeduction.model;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import java.math.BigDecimal;
import java.util.Set;

public class FamilyDeduction extends ParameterService implements CalculationService<FamilyDeduction.Kind> {

    public FamilyDeduction(ServiceParameters parameters) {
        super(parameters);
    }

    /** The canton's family deduction ("familyDeduction") for a person who is not part of a couple and has children. */
    public BigDecimal calculate(Set<Kind> kinds, GlobalsInterface globals, ChildInterface[] children, BigDecimal income,
            BigDecimal limit) {
        if (globals.isCouple() || children.length == 0) {
            return BigDecimal.ZERO;
        }
        return parameter("familyDeduction");
    }

    public enum Kind implements CalculationModel {
        DEFAULT
    }
}
