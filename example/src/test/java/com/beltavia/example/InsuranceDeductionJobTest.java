package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Insurance premiums up to the maximum of the civil status plus the dependants. */
class InsuranceDeductionJobTest extends StartSupport {

    @Test
    void premiumsUpToTheMaximum() {
        assertEquals("6400", call("insuranceMaxDeductionBasic(/globals)"));
        assertEquals("2", call("insuranceDeductionChildrenCount(/globals, /child)"));
        assertEquals("2000", call("insuranceMaxDeductionChildren(/globals, /child)"));
        // 9400 is the basic 6400 plus 2000 for the children, which leaves 1000 for the supported
        // persons.
        assertEquals("9400", call("insuranceMaxDeduction(/globals, /child, /supportedPerson)"));
        // Premiums below the maximum are deducted in full.
        assertEquals("9300", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
        set("insuranceExpenses/premiums", 12000);
        // Premiums of 12000 are capped at the maximum of 9400.
        assertEquals("9400", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
    }

    @Test
    void onlyQualifyingDependantsCount() {
        // a child of 26 and a person supported with less than the minimum (1000) do not count
        set("child[1]/dateOfBirth", Values.toDate("1995-01-01"));
        set("supportedPerson[0]/supportAmount", 500);
        assertEquals("1", call("insuranceDeductionChildrenCount(/globals, /child)"));
        // The single supported person falls below the minimum, so none counts.
        assertEquals("0", call("insuranceDeductionSupportedPersonsCount(/globals, /child, /supportedPerson)"));
        // two children supported away from home (of 9 and 16): 2 x 1000 for the children supported, none as children
        set("child[1]/dateOfBirth", Values.toDate("2005-01-01"));
        set("child[0]/inHousehold", false);
        set("child[0]/supportPaid", 6000);
        set("child[1]/supportPaid", 6000);
        assertEquals("2000", call("insuranceMaxDeductionChildrenSupport(/globals, /child)"));
        // Children away from home count for their support only, not as children.
        assertEquals("0", call("insuranceMaxDeductionChildren(/globals, /child)"));
    }
}
