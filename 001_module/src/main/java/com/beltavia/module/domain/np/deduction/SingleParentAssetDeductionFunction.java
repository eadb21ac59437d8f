/*
 * Reuses AssetDeductionFunction's evaluation but overrides getAllowedStatuses(), so the statuses
 * passed to the calculator become SINGLE, SINGLE_PARENT and BASIC.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleParentAssetDeductionFunction extends AssetDeductionFunction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SingleParentAssetDeductionFunction.class);

    /**
     * Separate from the parent's private set, which still holds STANDARD but is not read once
     * getAllowedStatuses() is overridden.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedStatuses = new HashSet<>();
    public static final String FUNCTION_NAME3 = "singleParentAssetDeduction";

    public SingleParentAssetDeductionFunction() {
        allowedStatuses.add(IncomeDeductionCalculator.Type.SINGLE);
        allowedStatuses.add(IncomeDeductionCalculator.Type.SINGLE_PARENT);
        allowedStatuses.add(IncomeDeductionCalculator.Type.BASIC);
    }

    @Override
    protected Set<IncomeDeductionCalculator.Type> getAllowedStatuses() {
        return allowedStatuses;
    }

}
