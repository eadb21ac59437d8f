/*
 * Validates numbers with a recursive mod-10 check digit. Digits are pulled from the input and all
 * other characters are skipped; their count may be bounded. The last digit must equal the value
 * produced by feeding the others through a carry table. evaluate returns null for empty input,
 * otherwise true or false.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mod10RValidFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mod10RValidFunction.class);

    /**
     * Gives the next carry, indexed by (carry + digit) % 10; changing any entry changes which
     * numbers pass.
     */
    private static int[] MOD10R_TABLE = {0, 9, 4, 6, 8, 2, 7, 1, 3, 5};

    public static final String FUNCTION_NAME = "mod10RValid";

    @Override
    public String getFunctionName() {
        return Mod10RValidFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(number [, minLength = 0 [, maxLength = 0]])";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        final String structuredCreditorReference = getParamString(parameterizedContext, 0, null);
        // Omitted bounds default to 0, which means no limit on that side.
        final int minLen = getParamInt(parameterizedContext, 1, 0);
        final int maxLen = getParamInt(parameterizedContext, 2, 0);
        if (StringUtil.isEmpty(structuredCreditorReference)) {
            return null;
        }
        return isValidMod10R(structuredCreditorReference, minLen, maxLen);
    }

    public static boolean isValidMod10R(String structuredCreditorReference, int minLen, int maxLen) {
        int[] digits = extractDigits(structuredCreditorReference);

        if (digits.length == 0) {
            return false;
        }

        // Bounds apply to the number of digits, not the raw length, so "12 34" counts as 4.
        if (minLen > 0 && digits.length < minLen) {
            return false;
        }

        if (maxLen > 0 && digits.length > maxLen) {
            return false;
        }

        return isValidMod10RDigits(digits);
    }

    public static boolean isValidMod10RDigits(int[] digits) {
        // Needs at least one digit, since an empty array makes the copy size negative;
        // isValidMod10R ensures this. A single digit passes only if it is 0.
        int checkDigit = digits[digits.length - 1];
        int[] uncheckedDigits = new int[digits.length - 1];
        System.arraycopy(digits, 0, uncheckedDigits, 0, digits.length - 1);
        return checkDigit == computeMod10RCheckDigit(uncheckedDigits);
    }

    /**
     * Extracts the digits from a string, ignoring all other characters.
     */
    private static int[] extractDigits(final String value) {
        List<Integer> digits = new ArrayList<>();
        for (char c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.add(Character.digit(c, 10));
            }
        }

        return digits.stream().mapToInt(i -> i).toArray();

    }

    private static int computeMod10RCheckDigit(int[] numbers) {
        int carry = 0;

        for (int j = 0; j < numbers.length; ++j) {
            // Trace for "11": the unchecked digit 1 sets carry to MOD10R_TABLE[1] = 9, and (10 -
            // 9) % 10 = 1 equals the last digit, so it passes.
            carry = MOD10R_TABLE[(carry + numbers[j]) % 10];
        }
        return (10 - carry) % 10;
    }
}
