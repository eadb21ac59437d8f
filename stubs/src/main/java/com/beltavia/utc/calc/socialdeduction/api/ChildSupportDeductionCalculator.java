// Stand-in for the maker's child support deduction calculator, which is not available: children outside the household for whom support is paid.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class ChildSupportDeductionCalculator extends ParameterService
        implements CalculationService<CalculationModel.Default> {

    public ChildSupportDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    /** Whether the child lives outside the household and support is paid for it. */
    static boolean supportedAway(ChildInterface child) {
        return !child.isInHousehold() && ServiceParameters.orZero(child.getSupportPaid()).signum() > 0;
    }

    public BigDecimal countChildren(GlobalsInterface globals, ChildInterface[] children) {
        int count = 0;
        for (ChildInterface child : children) {
            if (supportedAway(child)) {
                count++;
            }
        }
        return BigDecimal.valueOf(count);
    }

    /** Per supported child the income deduction, at most the support paid. */
    public BigDecimal calculateDeduction(GlobalsInterface globals, ChildInterface[] children) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ChildInterface child : children) {
            BigDecimal paid = ServiceParameters.orZero(child.getSupportPaid());
            if (supportedAway(child)) {
                sum = sum.add(paid.min(parameter("childSupportDeduction")));
            }
        }
        return sum;
    }

    public BigDecimal calculateAssetDeduction(GlobalsInterface globals, ChildInterface[] children) {
        return countChildren(globals, children).multiply(parameter("childSupportAssetDeduction"));
    }
}
