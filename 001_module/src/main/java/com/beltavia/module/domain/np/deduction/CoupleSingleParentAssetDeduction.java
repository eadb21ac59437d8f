/*
 * Extends the asset deduction function with an allowed-status set of COUPLE, SINGLE_PARENT and
 * BASIC, handed out by getAllowedStatuses; the remaining behaviour is inherited from
 * AssetDeductionFunction.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wealth deduction for couples or single parents.
 */
public class CoupleSingleParentAssetDeduction extends AssetDeductionFunction {

    private static final Logger log = LoggerFactory.getLogger(CoupleSingleParentAssetDeduction.class);

    /**
     * Filled once per instance by the initializer; being a HashSet, the order in which entries are
     * added carries no meaning.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedTypes = new HashSet<IncomeDeductionCalculator.Type>();

    {
        allowedTypes.add(IncomeDeductionCalculator.Type.COUPLE);
        allowedTypes.add(IncomeDeductionCalculator.Type.SINGLE_PARENT);
        allowedTypes.add(IncomeDeductionCalculator.Type.BASIC);
    }

    public static final String functionName = "coupleSingleParentAssetDeduction";


    @Override
	protected Set<IncomeDeductionCalculator.Type> getAllowedStatuses() {
		return allowedTypes;
	}
}
