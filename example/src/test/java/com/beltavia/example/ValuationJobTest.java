/*
 * Calls valuation functions through the support class's call helper and compares their results as
 * strings, so a change in scale, such as "5184.0000", fails the test.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Car depreciation, notional interest, benefit in kind; the debt-interest limit. */
class ValuationJobTest extends StartSupport {

    @Test
    void valuationsOfTheYear() {
        assertEquals("5184.0000", call("depreciatedCarValue(/globals, 2018, 40000, 'ZH')"));
        assertEquals("0.25", call("notionalEquityCapitalInterestRate(2021)"));
        assertEquals("960", call("agriculturalBenefitInKind(/globals, 'adult')"));
        // An unknown category is expected to give "null" rather than an error.
        assertEquals("null", call("agriculturalBenefitInKind(/globals, 'horse')"));
    }

    @Test
    void carOfACantonWithoutTableAndDebtInterestAboveTheLimit() {
        // Without a canton argument, no table applies and the result is "null".
        assertEquals("null", call("depreciatedCarValue(/globals, 2018, 40000)"));
        assertEquals("80000", call("privateDebtInterestsDeduction(/globals, /revenue, 80000)"));
        // An amount of 250000 is expected to be cut to 200000, while 80000 passes unchanged.
        assertEquals("200000", call("privateDebtInterestsDeduction(/globals, /revenue, 250000)"));
    }
}
