/*
 * Checks job-expense functions of one person by calling them on the globals, the personal revenue
 * and one job, and compares each string result; the part-year test narrows the period before
 * calling.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Job expenses of one person (SZ 2021; job 0 by car with a canteen, job 1 by motorbike and bike). */
class JobExpenseJobTest extends StartSupport {

    private String job(String function, int job) {
        // Builds a call such as 'jobTransport(/globals, /personalRevenue, /job[0])', so each test
        // passes the same three arguments and varies only the function and the job index.
        return call(function + "(/globals, /personalRevenue, /job[" + job + "])");
    }

    @Test
    void transport() {
        assertEquals("3696.00", job("jobTransportCar", 0));
        assertEquals("800", job("jobTransportPublic", 0));
        // Equals the car's 3696.00 plus public transport's 800; with 'CH' as a fourth argument the
        // result is 3000 instead.
        assertEquals("4496.00", job("jobTransport", 0));
        assertEquals("3000", call("jobTransport(/globals, /personalRevenue, /job[0], 'CH')"));
    }

    @Test
    void aSecondJobWithoutCarAndOverTheLimits() {
        assertEquals("0", job("jobTransportCar", 1));
        assertEquals("0.70", job("jobTransportCarPrice", 1));
        assertEquals("5980.00", job("jobTransport", 1));
        assertEquals("3200", job("jobCatering", 1));
    }

    @Test
    void aPartYearJobHasThePartOfTheLimits() {
        set("/globals/periodTo", Values.toDate("2021-06-30"));
        assertEquals("1984", job("jobFurtherDeductionFlat", 0));
        set("/job[0]/furtherCosts", 2500);
        assertEquals("2500", job("jobFurtherDeduction", 0));
    }
}
