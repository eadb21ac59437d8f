package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J19: insurance premiums up to the maximum of the civil status plus the dependants. */
class InsuranceDeductionJobTest extends StartSupport {

    @Test
    void premiumsUpToTheMaximum() {
        assertEquals("6400", call("insuranceMaxDeductionBasic(/globals)"));
        assertEquals("2", call("insuranceDeductionChildrenCount(/globals, /child)"));
        assertEquals("2000", call("insuranceMaxDeductionChildren(/globals, /child)"));
        assertEquals("9400", call("insuranceMaxDeduction(/globals, /child, /supportedPerson)"));
        assertEquals("9300", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
        set("insuranceExpenses/premiums", 12000);
        assertEquals("9400", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
    }

    @Test
    void aSinglePersonHasTheLowerBasicMaximum() {
        set("globals/isCouple", false);
        assertEquals("3200", call("insuranceMaxDeductionBasic(/globals)"));
    }
}
