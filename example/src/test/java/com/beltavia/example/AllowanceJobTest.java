package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Allowances by civil status on income and wealth, dual income, fire service, exempt amounts. */
class AllowanceJobTest extends StartSupport {

    @Test
    void allowancesOfACouple() {
        // The default data describes a couple, which every amount in this test assumes.
        assertEquals("3400", call("incomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
        assertEquals("250000", call("assetDeduction(/globals, /child, /supportedPerson)"));
        assertEquals("5000", call("dualIncomeDeduction(/globals, /revenue, /business)"));
        assertEquals("1200", call("fireserviceIncomeDeduction(/globals, /personalRevenue)"));
        // This result is formatted as a double ("30000.0"), unlike the integer results around it.
        assertEquals("30000.0", call("taxExemptCouple(/globals, true)"));
        assertEquals("6000", call("costsOfLivingDeduction(/globals, /child, /revenue, 7500)"));
    }

    @Test
    void onlyQualifyingDependantsCount() {
        // single, a child of 26, one of 20 not in education, a person supported with 500: no single parent
        set("globals/isCouple", false);
        set("child[0]/dateOfBirth", Values.toDate("1995-01-01"));
        set("child[1]/inEducation", false);
        set("supportedPerson[0]/supportAmount", 500);
        // Each dependant fails a different condition, so none can turn the zero into an amount.
        assertEquals("0", call("incomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
        // costs of living: 4000 without a qualifying child; none above the income limit of 130000
        assertEquals("4000", call("costsOfLivingDeduction(/globals, /child, /revenue, 7500)"));
        set("revenue/netIncome", 140000);
        assertEquals("0", call("costsOfLivingDeduction(/globals, /child, /revenue, 7500)"));
    }
}
