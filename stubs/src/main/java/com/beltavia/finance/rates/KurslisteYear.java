// Stand-in for the maker's price list of one year, which is not available: the currency rates of the year.
package com.beltavia.finance.rates;

import java.util.ArrayList;
import java.util.List;

public class KurslisteYear {

    private final List<CurrencyRate> currencies = new ArrayList<>();

    void add(CurrencyRate rate) {
        currencies.add(rate);
    }

    public List<CurrencyRate> getCurrencies() {
        return new ArrayList<>(currencies);
    }

    /** The rate of the currency; null for a currency the list does not hold. */
    public CurrencyRate getRate(String currencyCode) {
        for (CurrencyRate rate : currencies) {
            if (rate.getCode().equalsIgnoreCase(currencyCode)) {
                return rate;
            }
        }
        return null;
    }

    /** The rate of the currency of the country (ISO 3166 alpha-2); null for a country the list does not hold. */
    public CurrencyRate getCountryRate(String countryIso) {
        for (CurrencyRate rate : currencies) {
            for (String country : rate.getCountry().split(",")) {
                if (country.equalsIgnoreCase(countryIso)) {
                    return rate;
                }
            }
        }
        return null;
    }
}
