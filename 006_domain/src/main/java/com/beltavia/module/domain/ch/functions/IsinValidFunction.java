/*
 * Validates ISIN strings. After trimming, removing spaces and upper-casing, the input must be 12
 * digits or letters. The first eleven are expanded into single digits, with each letter as its
 * two-digit value. A Luhn-style check digit computed from them must equal the last character. Null
 * input yields null; every other failure yields false.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsinValidFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(IsinValidFunction.class);

    public static final String FUNCTION_NAME = "isinValid";

    @Override
    public String getFunctionName() {
        return IsinValidFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(isin)";
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {

        Object paramEval = getParam(0).eval(parameterizedContext);
        String isinString = (String) paramEval;

        if(isinString == null) {
            return null;
        }

        isinString = isinString.trim().replaceAll(" ", "").toUpperCase();

        if(isinString.length() != 12) {
            return Boolean.FALSE;
        }

        char[] isinDigits = isinString.toCharArray();
        // A letter in the last position maps to 10 or more, so it can never equal the computed
        // 0..9 check digit.
        int checkDigit = Character.getNumericValue(isinDigits[isinDigits.length - 1]);

        if(hasValidCharacters(isinDigits)) {
            return checkDigit == computeCheckDigit(toIsinDigits(isinDigits));
        }

        return Boolean.FALSE;
    }

    /**
     * Extracts the ISIN digits and letters. Letters are mapped to numeric
     * codes A=10, B=11, C=12, ..., Z=35.    Numbers i.e. digits are mapped to
     * itself i.e. 0=0, .... The check digit at the end is left out.
     * */
    private static int[] toIsinDigits(char[] isinCharacters) {
        // Sized for the worst case, where every character is a letter taking two slots; the result
        // is then trimmed to the idx slots actually filled.
        final int [] isinDigits = new int[2 * (isinCharacters.length - 1)];

        int idx = 0;
        for (int q = 0; q < isinCharacters.length - 1; ++q) {
            final int digidx = Character.getNumericValue(isinCharacters[q]);
            // Letters give 10..35 and are split into tens and units, so "D" (13) fills two slots,
            // 1 then 3.
            if(digidx > 9) {
                isinDigits[idx] = digidx / 10;
                idx++;
                isinDigits[idx] = digidx % 10;
            }
            else {
                isinDigits[idx] = digidx;
            }

            idx++;
        }

        final int[] lala = new int[idx];
        System.arraycopy(isinDigits, 0, lala, 0, idx);
        return lala;
    }

    /**
     * Accepts digits and any character whose numeric value lies in 10..35, which covers A-Z;
     * characters such as "-" or "." return false.
     */
    private boolean hasValidCharacters(char[] isinCharacters) {
        for(char cidx: isinCharacters) {
            if (!Character.isDigit(cidx)) {
                final int digidx = Character.getNumericValue(cidx);
                if(digidx < 10 || digidx > 35) {
                    return false;
                }
            }
        }

        return true;
    }

    private int computeCheckDigit(int[] isinDigits) {

        // Compute Sum
        int sum = 0;
        // Doubling is anchored at the rightmost digit. With an even count the odd indexes are
        // doubled; with an odd count the even ones are. For [4, 5] the 5 doubles to 10, whose
        // digit sum is 1; adding 4 gives 5, so the check digit is 5.
        final boolean fromLeft = isinDigits.length % 2 == 0;
        for (int i = 0; i < isinDigits.length; ++i) {
            int digit = isinDigits[i];
            if (i % 2 == (fromLeft ? 1 : 0)) {
                digit *= 2;
            }
            sum += digitSum(digit);
        }

        // The outer % 10 turns a sum that is already a multiple of 10 into check digit 0.
        int checkSum = (10 - (sum % 10)) % 10;

        return checkSum == 10 ? 0 : checkSum;
    }

    /**
     * Repeats the tens-plus-units step until one digit remains, e.g. 14 gives 5 and 18 gives 9.
     */
    public static int digitSum(int digit) {

        int result = digit;

        while(result > 9) {
            result = (result / 10) + (result % 10);
        }

        return result;
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }
}
