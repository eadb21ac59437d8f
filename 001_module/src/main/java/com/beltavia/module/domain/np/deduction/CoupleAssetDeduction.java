/*
 * Extends the asset deduction function with an allowed-status set of COUPLE and BASIC, returned by
 * getAllowedStatuses; all other behaviour comes from AssetDeductionFunction.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wealth deduction for couples.
 */
public class CoupleAssetDeduction extends AssetDeductionFunction {

    private static final Logger log = LoggerFactory.getLogger(CoupleAssetDeduction.class);

    /**
     * Each instance gets its own set, filled once by the initializer below and not modified
     * afterwards.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedTypes = new HashSet<IncomeDeductionCalculator.Type>();

    {
		allowedTypes.add(IncomeDeductionCalculator.Type.COUPLE);
        allowedTypes.add(IncomeDeductionCalculator.Type.BASIC);
    }

    public static final String functionName = "coupleAssetDeduction";


    @Override
	protected Set<IncomeDeductionCalculator.Type> getAllowedStatuses() {
		return allowedTypes;
	}
}
