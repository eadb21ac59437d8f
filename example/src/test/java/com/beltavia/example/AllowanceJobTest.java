package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J20: allowances by civil status on income and wealth, dual income, fire service, exempt amounts. */
class AllowanceJobTest extends StartSupport {

    @Test
    void allowancesOfACouple() {
        assertEquals("3400", call("incomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
        assertEquals("250000", call("assetDeduction(/globals, /child, /supportedPerson)"));
        assertEquals("5000", call("dualIncomeDeduction(/globals, /revenue, /business)"));
        assertEquals("1200", call("fireserviceIncomeDeduction(/globals, /personalRevenue)"));
        assertEquals("30000.0", call("taxExemptCouple(/globals, true)"));
        assertEquals("6000", call("costsOfLivingDeduction(/globals, /child, /revenue, 7500)"));
    }

    @Test
    void aSingleParentAndTheFederalRules() {
        set("globals/isCouple", false);
        assertEquals("3400", call("incomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
        assertEquals("125000", call("assetDeduction(/globals, /child, /supportedPerson)"));
        assertEquals("0", call("singleIncomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
        assertEquals("0", call("dualIncomeDeduction(/globals, /revenue, /business)"));
    }
}
