// Stand-in for the maker's federal economic parameters, which are not available: rates by year (the notional interest rate on equity).
package com.beltavia.tax.model;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BundesParam2 implements TaxRates {

    private final Map<Integer, BigDecimal> rates = new HashMap<>();

    public void put(int year, BigDecimal rate) {
        rates.put(year, rate);
    }

    /** The rate of the year; null where there is none. */
    public BigDecimal getRate(BigDecimal year) {
        return year == null ? null : rates.get(year.intValue());
    }
}
