// Stand-in for the maker's tax engine, which is not available: ratios over a municipal split.
package com.beltavia.tax.calc.util;

import com.beltavia.tax.param.api.ParameterSet;

public class ParameterCalculator {

    /** The equal share of each entry of the set. */
    public static double defaultRatio(ParameterSet set) {
        return set.getEntryCount() == 0 ? 0 : 1.0 / set.getEntryCount();
    }
}
