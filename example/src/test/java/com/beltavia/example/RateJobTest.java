/*
 * Checks DA-1 treaty rates, flat-rate tax charging rates and licence-fee rates by country, and the
 * processor that selects a default rate when the rates binding changes.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** DA-1 treaty rates, flat-rate tax charging and licence-fee rates. */
class RateJobTest extends StartSupport {

    @Test
    void treatyRatesOfACountry() {
        assertEquals("15.00", call("defaultDividendTaxChargingRate(/security/countryCode)"));
        assertEquals("15", call("taxChargingRateValue('percent15')"));
        assertEquals("true", call("isCountryDA1(/security/countryCode)"));
        assertEquals("[percent10, percent5_subsidiary_quota10, percent0_subsidiary_quota50]",
                call("enum:daTaxRate('JP', 'share')"));
        assertEquals("[percent0]", call("enum:licensefeeTaxrate('DE')"));
    }

    @Test
    void countryWithoutTreatyHasNoRate() {
        // A country code without a treaty, 'XX', gives null, false and an empty list.
        assertEquals("null", call("defaultDividendTaxChargingRate('XX')"));
        assertEquals("false", call("isCountryDA1('XX')"));
        assertEquals("[]", call("enum:daTaxRate('XX', 'share')"));
    }

    @Test
    void flatRateProcessorSelectsTheDefaultRateOnChange() {
        call("flatRateTaxChargingRates(countryCode=/security/countryCode, securityType=/security/securityType,"
                + " securitySubtype=/security/securitySubtype, autoSelectDefaultRate=/security/autoSelectDefaultRate,"
                + " ratesActive=/security/ratesActive, ratesSelected=/security/ratesSelected, rates=!/security/rates)");

        // With rates marked changed, the processor selects 'percent15' and sets ratesActive to
        // true.
        assertEquals("percent15", valueAt("/security/rates"));
        assertEquals("true", valueAt("/security/ratesActive"));
    }
}
