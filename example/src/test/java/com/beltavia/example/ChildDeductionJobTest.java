/*
 * Checks the child, supported-person and care deductions computed from the shared start data. Each
 * test reads results through call and, where needed, first changes a field with set. In the second
 * test the edits build on one another, so each assertion depends on every set above it. The last
 * two tests show the two ways a call gives no amount: a tax year without data returns the text
 * "null", while a domain without the taxRegistry attribute throws before any function runs.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Children, supported persons and persons in care (SZ 2021, a couple with a child of 9 and one of 20 in education). */
class ChildDeductionJobTest extends StartSupport {

    @Test
    void deductionsPerChildAndPerson() {
        // The start data has a child of 9 and one of 20 in education. The next test shows that
        // dropping child[1] leaves 9000, so each qualifying child adds 9000 to the 18000 here.
        assertEquals("18000", call("childDeduction(/globals, /revenue, /child)"));
        assertEquals("2", call("childCount(/globals, /child)"));
        assertEquals("6000", call("childCareExternalDeduction(/globals, /child)"));
        assertEquals("12000", call("educationCostDeduction(/globals, /child)"));
        assertEquals("60000", call("childAssetDeduction(/globals, /child)"));
        assertEquals("502", call("parentsTaxReduction(/globals, /child)"));
        assertEquals("6000", call("personSupportDeduction(/globals, /supportedPerson)"));
        assertEquals("4000", call("personInCareDeduction(/globals, /inCarePerson)"));
        // For child[1], 9 months of the tax period fall after the date the child comes of age.
        assertEquals("9", call("monthsMajor(/globals/periodFrom, /globals/periodTo, /child[1]/dateOfBirth)"));
    }

    @Test
    void childrenPastTheAgeLimitsCountOnlyInEducation() {
        set("child[1]/inEducation", false);
        // With child[1] out of education, only child[0] qualifies: 18000 falls to 9000, and the
        // education cost deduction falls to nothing.
        assertEquals("9000", call("childDeduction(/globals, /revenue, /child)"));
        assertEquals("0", call("educationCostDeduction(/globals, /child)"));
        set("child[0]/dateOfBirth", null);
        // A child without a date of birth is not counted. Child[1] was already dropped above, so
        // the count is 0.
        assertEquals("0", call("childCount(/globals, /child)"));
        set("child[0]/dateOfBirth", Values.toDate("1995-01-01"));
        // Born in 1995, child[0] is past every age limit. No child qualifies, so both the
        // deduction and the count are 0.
        assertEquals("0", call("childDeduction(/globals, /revenue, /child)"));
        assertEquals("0", call("childCount(/globals, /child)"));
    }

    @Test
    void anotherCantonHasItsOwnAmounts() {
        // The optional fourth argument picks the canton's amounts: 'CH' gives 13000. 'XX' gives
        // the default 18000.
        assertEquals("13000", call("childDeduction(/globals, /revenue, /child, 'CH')"));
        assertEquals("18000", call("childDeduction(/globals, /revenue, /child, 'XX')"));
    }

    @Test
    void aYearWithoutTaxDataHasNoService() {
        set("globals/taxYear", 2020);
        // 2020 has no tax data, so the call returns no result and call renders it as "null".
        assertEquals("null", call("childDeduction(/globals, /revenue, /child)"));
    }

    @Test
    void withoutTheTaxRegistryNoServiceFunctionStarts() {
        // The attribute is removed from the shared domain, so even a plain count fails with
        // IllegalStateException.
        domain.setAttribute("taxRegistry", null);
        assertThrows(IllegalStateException.class, () -> call("childCount(/globals, /child)"));
    }
}
