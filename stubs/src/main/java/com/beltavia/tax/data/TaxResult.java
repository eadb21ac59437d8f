// Stand-in for the maker's tax parameter record, which is not available: the tax-law parameters of a canton (or the federation) for a year, by key; a canton without its own value has the federal one.
package com.beltavia.tax.data;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TaxResult {

    private final Map<String, BigDecimal> amounts = new HashMap<>();
    private final Map<String, double[]> tariffs = new HashMap<>();
    private final TaxResult federal;

    /** A record whose missing parameters are the federal record's; none for the federal record itself. */
    public TaxResult(TaxResult federal) {
        this.federal = federal;
    }

    public void put(String key, BigDecimal value) {
        amounts.put(key, value);
    }

    /** Sets a tariff: pairs of the amount a bracket starts at and its marginal rate in percent. */
    public void putTariff(String name, double[] brackets) {
        tariffs.put(name, brackets);
    }

    /** The tariff of the name of this record (a canton's tariff is its own); null where it has none. */
    public double[] getTariff(String name) {
        return tariffs.get(name);
    }

    /** The parameter of the key, else the federal one; null where neither record has it. */
    public BigDecimal getAmount(String key) {
        BigDecimal value = amounts.get(key);
        return value == null && federal != null ? federal.getAmount(key) : value;
    }

    private BigDecimal required(String key) {
        BigDecimal value = getAmount(key);
        if (value == null) {
            throw new IllegalStateException("No tax parameter '" + key + "'");
        }
        return value;
    }

    public int getWorkDaysInYear() {
        return required("workDaysInYear").intValue();
    }

    public double getCoupleExemption() {
        return required("coupleExemption").doubleValue();
    }

    public double getMaxPoliticalDonations(boolean couple) {
        return required(couple ? "maxPoliticalDonationsCouple" : "maxPoliticalDonations").doubleValue();
    }
}
