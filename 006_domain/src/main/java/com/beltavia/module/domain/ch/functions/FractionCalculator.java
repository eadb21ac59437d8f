/*
 * Sums fractions built from two parallel collections, pairing the n-th numerator with the n-th
 * denominator, and returns the total as a commons-lang Fraction.
 */
package com.beltavia.module.domain.ch.functions;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.math.Fraction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FractionCalculator {
    private final static Logger log = LoggerFactory.getLogger(FractionCalculator.class);

    public static Fraction sumFractions(Collection<?> numerators, Collection<?> denominators) {
        // Collections of different sizes give null rather than a partial sum.
        if (numerators.size() != denominators.size()) {
            return null;
        }

        Iterator<?> numeratorIterator = numerators.iterator();
        Iterator<?> denominatorIterator = denominators.iterator();

        Fraction sum = null;

        while (numeratorIterator.hasNext() && denominatorIterator.hasNext()) {
            // Each element must be a BigDecimal (or null); any other type throws
            // ClassCastException.
            BigDecimal currentNumerator = (BigDecimal) numeratorIterator.next();
            BigDecimal currentDenominator = (BigDecimal) denominatorIterator.next();

            // Pairs with a null or a denominator that truncates to 0, such as 0.5, are skipped; if
            // every pair is skipped, the result stays null.
            if (currentNumerator == null || currentDenominator == null || currentDenominator.intValue() == 0) {
                continue;
            }

            // intValue() drops the fractional part, so 2.7/4 becomes 2/4. Numerators [1, 1] and
            // denominators [2, 3] sum to 5/6.
            Fraction newFraction = Fraction.getFraction(currentNumerator.intValue(), currentDenominator.intValue());

            if(sum == null) {
                sum = newFraction;
            }
            else {
                sum = sum.add(newFraction);
            }
        }

        return sum;
    }
}
