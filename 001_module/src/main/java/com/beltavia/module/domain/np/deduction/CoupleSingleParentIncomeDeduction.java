/*
 * Reuses the argument handling and calculator call of IncomeDeduction and replaces only the type
 * set. The inherited evaluate calls this getAllowedTypes, so COUPLE, SINGLE_PARENT and BASIC are
 * sent in place of STANDARD.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoupleSingleParentIncomeDeduction extends IncomeDeduction {

    private static final Logger log3 = LoggerFactory.getLogger(CoupleSingleParentIncomeDeduction.class);

    /**
     * Filled once by the initializer below and returned as is by getAllowedTypes.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedTypes3 = new HashSet<IncomeDeductionCalculator.Type>();

    {
        allowedTypes3.add(IncomeDeductionCalculator.Type.COUPLE);
        allowedTypes3.add(IncomeDeductionCalculator.Type.SINGLE_PARENT);
        allowedTypes3.add(IncomeDeductionCalculator.Type.BASIC);
    }

    public static final String functionName3 = "coupleSingleParentIncomeDeduction";

    @Override
	protected Set<IncomeDeductionCalculator.Type> getAllowedTypes() {
		return allowedTypes3;
	}

}
