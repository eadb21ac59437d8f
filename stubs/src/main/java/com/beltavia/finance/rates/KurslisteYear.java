// Stand-in for the maker's price list of one year, which is not available: the currency rates, securities and publication time of the year.
package com.beltavia.finance.rates;

import com.beltavia.kursliste.model.SecurityInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KurslisteYear {

    private final List<CurrencyRate> currencies = new ArrayList<>();
    private final List<SecurityInfo> securities = new ArrayList<>();
    private LocalDateTime timestamp;

    void add(CurrencyRate rate) {
        currencies.add(rate);
    }

    void add(SecurityInfo security) {
        securities.add(security);
    }

    void setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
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

    /** The publication time of the list; null where it is not known. */
    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    /** The securities of the valor number, spaces and dots not counting. */
    public List<SecurityInfo> findBySecuritiesNumber(String valor) {
        List<SecurityInfo> found = new ArrayList<>();
        for (SecurityInfo security : securities) {
            if (isValor(security, valor)) {
                found.add(security);
            }
        }
        return found;
    }

    public List<SecurityInfo> findByIsin(String isin) {
        List<SecurityInfo> found = new ArrayList<>();
        for (SecurityInfo security : securities) {
            if (isIsin(security, isin)) {
                found.add(security);
            }
        }
        return found;
    }

    /** The securities whose valor number or ISIN is the text. */
    public List<SecurityInfo> search(String text) {
        List<SecurityInfo> found = new ArrayList<>();
        for (SecurityInfo security : securities) {
            if (isValor(security, text) || isIsin(security, text)) {
                found.add(security);
            }
        }
        return found;
    }

    /** The securities whose name contains the text, case not counting. */
    public List<SecurityInfo> searchFallback(String text) {
        List<SecurityInfo> found = new ArrayList<>();
        if (text == null) {
            return found;
        }
        String part = text.toLowerCase(Locale.ROOT);
        for (SecurityInfo security : securities) {
            if (security.getSecurityName() != null && security.getSecurityName().toLowerCase(Locale.ROOT).contains(part)) {
                found.add(security);
            }
        }
        return found;
    }

    private static boolean isValor(SecurityInfo security, String valor) {
        return valor != null && security.getValorNumber() != null
                && security.getValorNumber().equals(valor.trim().replace(" ", "").replace(".", ""));
    }

    private static boolean isIsin(SecurityInfo security, String isin) {
        return isin != null && isin.trim().equalsIgnoreCase(security.getIsin());
    }
}
