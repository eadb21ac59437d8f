/*
 * Luhn validation for expression rules. Digits are extracted from the input and every other
 * character is ignored. Optional minimum and maximum digit counts are enforced, and the digits
 * pass when the Luhn sum is a multiple of 10. evaluate returns null for empty input, otherwise
 * true or false.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mod10ValidFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mod10ValidFunction.class);


    public static final String FUNCTION_NAME = "mod10Valid";

    @Override
    public String getFunctionName() {
        return Mod10ValidFunction.FUNCTION_NAME;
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
        final int minLen = getParamInt(parameterizedContext, 1, 0);
        final int maxLen = getParamInt(parameterizedContext, 2, 0);
        if (StringUtil.isEmpty(structuredCreditorReference)) {
            return null;
        }
        return isValidMod10(structuredCreditorReference, minLen, maxLen);
    }

    public static boolean isValidMod10(String structuredCreditorReference, int minLen, int maxLen) {
        int[] digits = extractDigits(structuredCreditorReference);

        // Input that holds no digits at all, such as "ABC", is rejected here.
        if (digits.length == 0) {
            return false;
        }

        if (minLen > 0 && digits.length < minLen) {
            return false;
        }

        if (maxLen > 0 && digits.length > maxLen) {
            return false;
        }

        return isValidMod10Digits(digits);
    }

    /**
     * Walks from the rightmost digit and doubles every second one; subtracting 9 from a doubled
     * value above 9 equals adding its two digits. For "18", the 8 stays 8 and the 1 doubles to 2,
     * giving 10, so it passes. An empty array sums to 0, and isValidMod10 rejects it before this
     * point.
     */
    public static boolean isValidMod10Digits(int[] digits) {
        int sum = 0;
        for (int i = 0; i < digits.length; ++i) {
            int v = digits[digits.length - i - 1];
            if (i % 2 == 1) {
                v *= 2;
            }
            if (v > 9) {
                v -= 9;
            }
            sum += v;
        }

        return sum % 10 == 0;
    }

    /**
     * Extracts the digits from a string, ignoring all other characters.
     */
    private static int[] extractDigits(final String value) {
        // Character.isDigit also accepts non-ASCII digits, and Character.digit maps them to 0..9.
        List<Integer> digits = new ArrayList<>();
        for (char c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.add(Character.digit(c, 10));
            }
        }

        return digits.stream().mapToInt(i -> i).toArray();

    }
}
