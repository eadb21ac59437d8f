/*
 * Checks the health cost deductions above a retention computed from revenue, the disability costs,
 * and the charity and political donation limits. The last two tests change the couple flag and the
 * tax year to reach the limit cases.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Health costs above the retention, disability costs, charity and political donations. */
class HealthDonationJobTest extends StartSupport {

    @Test
    void deductibleHealthCostsAndDonations() {
        // A retention of 6000.00 applies; disease costs above it give 3000.00.
        assertEquals("6000.00", call("diseaseAndAccidentRetention(/globals, /revenue)"));
        assertEquals("3000.00", call("diseaseAndAccidentDeduction(/globals, /revenue, /healthCosts)"));
        assertEquals("2500", call("handicapDeduction(/globals, /revenue, /healthCosts)"));
        // The health deduction adds the two parts: 3000.00 + 2500 = 5500.00.
        assertEquals("5500.00", call("healthDeduction(/globals, /revenue, /healthCosts)"));
        assertEquals("24000.0", call("charityDonations(/globals, /revenue, /donations)"));
        assertEquals("20000", call("maxPoliticalDonations(/globals)"));
        // The couple's limit is 20000, so donations of 12000 are deducted in full.
        assertEquals("12000", call("politicalDonations(/globals, /donations/political)"));
    }

    @Test
    void costsBelowTheRetentionAndASinglePersonsDonationLimit() {
        set("healthCosts/diseaseAndAccidentCosts", 5000);
        // 5000 is below the 6000.00 retention, so nothing is deductible.
        assertEquals("0", call("diseaseAndAccidentDeduction(/globals, /revenue, /healthCosts)"));
        set("globals/isCouple", false);
        // A single person's limit of 10000 caps the same 12000 of donations.
        assertEquals("10000", call("politicalDonations(/globals, /donations/political)"));
    }

    @Test
    void aYearWithoutTaxDataGivesNoDonationLimit() {
        set("globals/taxYear", 2019);
        assertEquals("null", call("maxPoliticalDonations(/globals)"));
    }
}
