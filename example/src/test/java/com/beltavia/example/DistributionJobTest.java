/*
 * Checks how the amounts of an array become percentages of their sum, and how a total is split by
 * percentages. Bindings name the array, the member read as the amount and the member written as
 * the result.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Distribution of amounts into percentages and of totals into parts. */
class DistributionJobTest extends StartSupport {

    @Test
    void percentagesFollowTheWeights() {
        // The weights stand in the ratio 1:2, giving 33.33 and 66.67 percent to ten decimal
        // places.
        call("percentageDistribution(array=/assets/shares, array.amount=weight, array.percent=percent)");

        assertEquals("33.3333333333", valueAt("/assets/shares[0]/percent"));
        assertEquals("66.6666666667", valueAt("/assets/shares[1]/percent"));
    }

    @Test
    void aNegativeWeightCountsOnlyWhereTheBindingAllowsIt() {
        set("/assets/shares[0]/weight", 3);
        set("/assets/shares[1]/weight", -1);
        call("percentageDistribution(array=/assets/shares, array.amount=weight, array.percent=percent)");
        // Without allowNegative, -1 counts as 0: 3 of 3 gives 100 and the other gets 0. With it,
        // the sum is 3 - 1 = 2, so 3 gives 150 and -1 gives -50.
        assertEquals("[100, 0]", valueAt("/assets/shares/percent"));
        call("percentageDistribution(array=/assets/shares, array.amount=weight{allowNegative}, array.percent=percent)");
        assertEquals("[150, -50]", valueAt("/assets/shares/percent"));
    }

    @Test
    void roundedPercentagesAddUpToHundred() {
        // Results are rounded to two places, and any rounding difference is shifted so the parts
        // add up to exactly 100.00.
        call("percentageDistributionWithFixRoundDiff(array=/assets/accounts, array.amount=value, array.percent=percent)");

        assertEquals("[75.00, 10.00, 15.00]", valueAt("/assets/accounts/percent"));
    }

    @Test
    void missingAmountsLeaveNoPercentages() {
        // The amount member does not exist, so every percentage is left null rather than set to 0.
        call("percentageDistribution(array=/assets/accounts, array.amount=missing, array.percent=percent)");

        assertEquals("[null, null, null]", valueAt("/assets/accounts/percent"));
    }

    @Test
    void partsThatDoNotAddUpLeaveTheRemainderToTheFirstEntry() {
        // The bindings are crossed: weight is read as the percent and percent receives the amount.
        // Entry [1] gets 20.00, and [0] takes what remains of the total, 980.00.
        call("percentageSplitTotal(total=/assets/total, array=/assets/shares, array.percent=weight, array.amount=percent)");

        assertEquals("20.00", valueAt("/assets/shares[1]/percent"));
        assertEquals("980.00", valueAt("/assets/shares[0]/percent"));
    }
}
