/*
 * Checks the year's pension limits and contribution rates, and that a period ending mid-year
 * reduces the ALV limit.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Pillar 3a, BVG and AHV/ALV limits and rates. */
class PensionJobTest extends StartSupport {

    @Test
    void limitsAndRatesOfTheYear() {
        assertEquals("6883", call("pillar3aMaxDeduction(/globals, /taxablePerson, /personalRevenue)"));
        assertEquals("86040", call("maxAnnualSalaryAHV(2021)"));
        assertEquals("151061.90", call("maxPension3aAsset(1975, 2021)"));
        assertEquals("19864.4850", call("minNetIncomeBVG(46, true)"));
        assertEquals("5.30", call("contributionRateAHVIVEOMSV(/globals)"));
        assertEquals("1.1", call("contributionRateALV1(/globals)"));
        assertEquals("148200", call("maxContributionGrossIncomeALV1(/globals, true)"));
    }

    @Test
    void aPartYearHasThePartOfTheAlvLimit() {
        set("globals/periodTo", Values.toDate("2021-06-30"));
        // 73490.96 equals 148200 × 181 / 365, where 181 is the days from 1 January to 30 June
        // 2021; this call passes false where the full-year call passes true.
        assertEquals("73490.96", call("maxContributionGrossIncomeALV1(/globals, false)"));
    }
}
