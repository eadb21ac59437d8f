/*
 * Gives IncomeDeduction the income types SINGLE and BASIC through getAllowedTypes(), the only
 * behaviour this class overrides.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleIncomeDeductionFunction extends IncomeDeduction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SingleIncomeDeductionFunction.class);

    /**
     * Per-instance set, filled in the constructor and returned as the same object on every call.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedStatuses = new HashSet<>();
    public static final String FUNCTION_NAME = "singleIncomeDeduction";

    public SingleIncomeDeductionFunction() {
        allowedStatuses.add(IncomeDeductionCalculator.Type.SINGLE);
        allowedStatuses.add(IncomeDeductionCalculator.Type.BASIC);
    }

    @Override
    protected Set<IncomeDeductionCalculator.Type> getAllowedTypes() {
        return allowedStatuses;
    }

}
