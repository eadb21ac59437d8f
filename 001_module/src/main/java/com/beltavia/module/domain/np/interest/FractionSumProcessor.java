/*
 * Adds up a chosen range of fractions from an array input and writes the reduced sum as separate
 * numerator and denominator outputs. process reads each entry's numerator and denominator,
 * computeLcm builds a common denominator from the non-zero denominators, sumScaledNumerators
 * rescales each numerator to that denominator and adds them, and reduceFraction divides both parts
 * by their largest common divisor. Input values are cut to int or long with intValue and
 * longValue, so any fractional digits are dropped before the arithmetic.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FractionSumProcessor extends AbstractProcessor {

    /**
     * array = (array)
     * numerator = array.numerator
     * denominator = array.denominator
     * startIndex = passed with defaults to 0
     * endIndex = passed with defaults to last index
     * <p/>
     * resDenominator = resultedDenominator
     * resNumerator = resultedNumerator
     * <p/>
     * -----------
     * resultedVal = (1/4)+(1/4)
     * minimum denominator = LCM(4,4) = 4
     * answer =(1+1)/4 = 2/4= 1/2;
     * resNumerator=1,
     * resDenominator = 2
     */

    public final static String PROCESSOR_NAME = "fractionSum";

    private final static Logger logger = LoggerFactory.getLogger(FractionSumProcessor.class);

    /**
     * Each constant maps an argument to its parameter path; the numerator and denominator paths
     * are read per array occurrence.
     */
    public enum Argument implements ProcessorArgument {

        array("array", ArgumentNature.INPUT),
        numerator("array.numerator", ArgumentNature.INPUT),
        denominator("array.denominator", ArgumentNature.INPUT),
        startIndex("startIndex", ArgumentNature.INPUT, true),
        endIndex("endIndex", ArgumentNature.INPUT, true),
        resNumerator("resNumerator", ArgumentNature.OUTPUT),
        resDenominator("resDenominator", ArgumentNature.OUTPUT),;

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        /**
         * Arguments built with this constructor are optional exactly when they are outputs, so the
         * three array inputs are required.
         */
        private Argument(String value, ArgumentNature nature) {
            this(value, nature, nature == ArgumentNature.OUTPUT);
        }

        private Argument(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Every constant goes through the shorter constructors, so m_list is false for all of them
         * and no argument accepts multiple entries.
         */
        private Argument(String value, ArgumentNature nature, boolean optional, boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        /**
         * Matches on the path string rather than the constant name, so "array.numerator" resolves
         * to numerator; any unknown name throws IllegalArgumentException.
         */
        public static Argument fromValue(String v) {
            for (Argument a : values()) {
                if (a.m_value.equals(v)) {
                    return a;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + v);
        }

        @Override
        public ArgumentNature getNature() {
            return m_nature;
        }

        @Override
        public boolean isOptional() {
            return m_optional;
        }

        @Override
        public boolean allowMultipleEntries() {
            return m_list;
        }
    }

    @Override
    protected void process(ProcessorInput input, DomainContext context, ProcessingContext cc) {

        final ArrayParam ap = getArrayParam(Argument.array);
        int count = ap.size(context);
        BigDecimal ep = getBigDecimal(context, Argument.startIndex);
        BigDecimal sp = getBigDecimal(context, Argument.endIndex);

        // With no index given, the whole array is summed, from 0 to count - 1; both bounds are
        // inclusive.
        int startindex = ep != null ? ep.intValue() : 0;
        int endIndex = sp != null ? sp.intValue() : (count - 1);
        // Both arrays are indexed by absolute occurrence position, so slots outside the chosen
        // range stay null and are skipped when numerators are summed.
        BigDecimal[] numarr = new BigDecimal[count];
        BigDecimal[] darr = new BigDecimal[count];
        List<BigDecimal> arrayDen = new ArrayList<BigDecimal>();
        for (int i = startindex; i <= endIndex; i++) {
            DomainContext entryCtx = ap.occurrence(context, i);
            final ValueParam valueParamNumerator = ap.getValueParam(Argument.numerator);
            final ValueParam valueParamDen = ap.getValueParam(Argument.denominator);

            BigDecimal num = (BigDecimal) valueParamNumerator.getValue(entryCtx, "exact");
            BigDecimal den = (BigDecimal) valueParamDen.getValue(entryCtx, "exact");

            numarr[i] = num;
            darr[i] = den;
            // A null or zero denominator is left out of the LCM, and sumScaledNumerators also
            // skips that entry, so its fraction adds nothing.
            if (den != null && den.signum() != 0) {
                arrayDen.add(den);
            }
        }

        int arr[] = new int[arrayDen.size()];
        for (int i = 0; i < arrayDen.size(); i++) {
            arr[i] = arrayDen.get(i).intValue();
        }

        // computeLcm divides the entries of arr in place, which is harmless here because arr is
        // not read again.
        long denominator = computeLcm(arr, arr.length);
        long numerator = sumScaledNumerators(numarr, darr, denominator);
        Fraction f = reduceFraction(new Fraction(numerator, denominator));

        final ValueParam valueParamResDen = getValueParam(Argument.resDenominator);
        valueParamResDen.setValue(context, BigDecimal.valueOf(f.denominator), ValueSource.USER);

        final ValueParam valueParamResNum = getValueParam(Argument.resNumerator);
        valueParamResNum.setValue(context, BigDecimal.valueOf(f.numerator), ValueSource.USER);
    }

    /**
     * Works like prime factorisation on a shared table. Whenever at least two entries share the
     * current divisor, those entries are divided by it and it is multiplied into lcm. The same
     * divisor is tried again until fewer than two entries share it. For example, [4, 6] becomes
     * [2, 3] with lcm 2, no divisor up to 6 is shared after that, and the leftovers give 2*2*3 =
     * 12. An empty array yields 1.
     */
    private long computeLcm(int num[], int arraylength) {
        int max = 0;
        for (int i = 0; i < arraylength; i++) {
            if (max < num[i]) {
                max = num[i];
            }
        }
        long lcm = 1;
        int divisor = 2;
        while (true) {
            if (divisor <= max) {
                Vector<Integer> v = new Vector<Integer>();
                for (int i = 0; i < arraylength; i++) {
                    if (num[i] % divisor == 0) {
                        v.add(v.size(), i);
                    }
                }
                if (v.size() >= 2) {
                    for (int i = 0; i < v.size(); i++) {
                        num[(v.get(i))] = num[(v.get(i))] / divisor;
                    }
                    lcm = (long) lcm * divisor;
                } else {
                    divisor++;
                }
            } else {
                break;
            }
        }
        // The reduced entries still hold the factors no other entry shared, so they are multiplied
        // in to finish the LCM.
        for (int i = 0; i < arraylength; i++) {
            lcm = (long) lcm * num[i];
        }
        return lcm;
    }

    /**
     * Each numerator is scaled by lcm / denominator. For 1/4 + 1/6 with lcm 12, the sum is 3*1 +
     * 2*1 = 5, which gives 5/12.
     */
    private long sumScaledNumerators(BigDecimal[] numarray, BigDecimal[] darray, long lcm) {
        long num = 0;
        for (int i = 0; i < numarray.length; i++) {
            BigDecimal n = darray[i];
            BigDecimal x = numarray[i];
            if (n != null && n.signum() != 0 && x != null) {
                num += (lcm / n.longValue()) * (x.longValue());
            }
        }
        return num;
    }

    /**
     * Searches downward from the smaller of the two parts, so the first common divisor found is
     * the greatest. For 6/8 the search starts at 6 and stops at 2, giving 3/4. The passed object
     * is changed and returned.
     */
    private Fraction reduceFraction(Fraction frac) {
        long gcd = -1;
        long smaller = frac.numerator < frac.denominator ? frac.numerator : frac.denominator;
        for (long i = smaller; i > 0; i--) {
            if (frac.numerator % i == 0 && frac.denominator % i == 0) {
                gcd = i;
                break;
            }
        }
        // When the smaller part is zero or negative, for example a zero sum, the loop never runs
        // and the fraction is returned unchanged, such as 0/12.
        if (gcd != -1) {
            frac.numerator = frac.numerator / gcd;
            frac.denominator = frac.denominator / gcd;
        }
        return frac;
    }


    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        return Argument.fromValue(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return Argument.values();
    }

    /**
     * A mutable holder whose fields reduceFraction overwrites after creation.
     */
    private class Fraction {
        long numerator;
        long denominator;

        Fraction(long n, long d) {
            this.denominator = d;
            this.numerator = n;
        }
    }

}
