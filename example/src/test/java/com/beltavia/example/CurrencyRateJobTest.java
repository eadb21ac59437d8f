/*
 * Checks the tax year's year-end and average rates per currency unit, the default currency of a
 * country and the currency enumeration. Unknown or empty codes yield the text "null" rather than
 * an exception.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Currency rates of the tax year from the Kursliste. */
class CurrencyRateJobTest extends StartSupport {

    @Test
    void ratesPerCurrencyUnitOfTheTaxYear() {
        assertEquals("1.0352", call("currencyYearEndRate('EUR')"));
        assertEquals("0.9142", call("currencyYearAverageRate('USD')"));
        // JPY is priced per single unit here, so its average rate has six decimals where EUR and
        // USD have four.
        assertEquals("0.008319", call("currencyYearAverageRate('JPY')"));
        assertEquals("EUR", call("defaultCurrencyCode(/security/countryCode)"));
        assertEquals("[EUR, USD, GBP, JPY]", call("enum:currency()"));
    }

    @Test
    void unknownCurrencyOrCountryHasNoRate() {
        assertEquals("null", call("currencyYearEndRate('XYZ')"));
        assertEquals("null", call("currencyYearEndRate('')"));
        // A known country code without a default currency also returns no result.
        assertEquals("null", call("defaultCurrencyCode('CH')"));
    }
}
