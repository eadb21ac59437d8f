/*
 * Reads totals out of computed tax results: the overall total when a result exists, or the sum of
 * share amounts for one attribute type.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.param.api.ParameterBase;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.api.model.TaxResult;

import java.util.List;

public class ParameterValues {

    public static Double getValue(final TaxResult<? extends ParameterBase> result) {
        if (result.hasResult()) return new Double((result.getResult()).getTotal());
        return null;
    }

    /**
     * Returns null when the result has no share list for that type or the list is empty. Example:
     * shares of 120.5 and 79.5 give 200.0.
     */
    public static Double sumValues(final TaxResult<? extends ParameterBase> result, final AttributeType proportion) {
        final List<Share> share = (result.getResult()).getShares(proportion);
        if (share != null && share.size() > 0) {
            double d = 0d;
            for (final Share s : share) {
                final double value = s.getAmount();
                d += value;
            }
            return new Double(d);
        }
        return null;
    }

}
