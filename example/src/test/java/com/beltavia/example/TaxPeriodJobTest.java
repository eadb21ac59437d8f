/*
 * Checks the period functions, first over the full tax year and then with the period end moved to
 * the end of June. The results follow a year of 360 tax days and 240 work days, so the 180 days
 * from /period/from to /period/to hold 120 work days.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Tax days, work days, amounts expanded to the year or reduced to the tax period. */
class TaxPeriodJobTest extends StartSupport {

    @Test
    void aFullTaxYear() {
        assertEquals("360", call("taxDaysInYear(/globals)"));
        assertEquals("360", call("taxDays(/globals)"));
        assertEquals("240", call("workDaysInYear(/globals)"));
        assertEquals("180", call("taxDays(/globals, /period/from, /period/to)"));
        assertEquals("120", call("activeWorkdays(/globals, /period/from, /period/to)"));
        assertEquals("1000.00", call("expandToYear(/globals, 1000)"));
        assertEquals("true", call("dateInsideTaxPeriod(/globals, /period/to)"));
    }

    @Test
    void aPartYearTaxPeriod() {
        set("globals/periodTo", Values.toDate("2021-06-30"));
        assertEquals("180", call("taxDays(/globals)"));
        // With 180 of 360 days, 1000 is doubled to the year and 36000 is halved to the period.
        assertEquals("2000.00", call("expandToYear(/globals, 1000)"));
        assertEquals("18000.0", call("reduceToTaxPeriod(/globals, 36000)"));
        set("period/to", Values.toDate("2021-08-01"));
        // 2021-08-01 lies after the new period end of 2021-06-30.
        assertEquals("false", call("dateInsideTaxPeriod(/globals, /period/to)"));
    }
}
