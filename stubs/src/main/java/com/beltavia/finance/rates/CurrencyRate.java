// Stand-in for the maker's currency rate, which is not available: the tax administration's year-end and average rate of a currency.
package com.beltavia.finance.rates;

public class CurrencyRate {

    private final String code;
    private final String country;
    private final int unit;
    private final double yearEndRate;
    private final double averageRate;

    public CurrencyRate(String code, String country, int unit, double yearEndRate, double averageRate) {
        this.code = code;
        this.country = country;
        this.unit = unit;
        this.yearEndRate = yearEndRate;
        this.averageRate = averageRate;
    }

    public String getCode() {
        return code;
    }

    String getCountry() {
        return country;
    }

    /** The number of currency units the rates are quoted for. */
    public int getUnit() {
        return unit;
    }

    public double getYearEndRate() {
        return yearEndRate;
    }

    public double getAverageRate() {
        return averageRate;
    }
}
