/*
 * Reuses the argument handling and calculator call of IncomeDeduction but overrides
 * getAllowedTypes, so the calculator receives COUPLE and BASIC instead of STANDARD.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoupleIncomeDeduction  extends IncomeDeduction {

    private static final Logger log2 = LoggerFactory.getLogger(CoupleIncomeDeduction.class);

    /**
     * The inherited evaluate calls the overridden getAllowedTypes, so this set replaces the
     * parent's STANDARD set in every calculation.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedTypes2 = new HashSet<IncomeDeductionCalculator.Type>();

    {
		allowedTypes2.add(IncomeDeductionCalculator.Type.COUPLE);
        allowedTypes2.add(IncomeDeductionCalculator.Type.BASIC);
    }

    public static final String functionName2 = "coupleIncomeDeduction";

    @Override
	protected Set<IncomeDeductionCalculator.Type> getAllowedTypes() {
		return allowedTypes2;
	}

}
