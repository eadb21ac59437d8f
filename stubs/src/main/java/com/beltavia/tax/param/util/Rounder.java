// Stand-in for the maker's tax engine, which is not available: the rounding of tax amounts.
package com.beltavia.tax.param.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Rounder {

    /** The amount rounded half up to the cent. */
    public static double round(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
