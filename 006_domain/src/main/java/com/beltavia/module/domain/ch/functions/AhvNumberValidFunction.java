/*
 * Decides whether a string is a Swiss AHV number, for use as the expression function
 * ahvNumberValid. evaluate reads the number and an optional lenient flag from its parameters and
 * passes them to the static isValidAhvNumber. Strict mode requires 756 followed by ten digits and
 * a correct check digit. Lenient mode accepts any thirteen digits and skips the check digit. Blank
 * input gives null rather than false.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

/**
 * Validate a Swiss AHV Number (new format)
 */
public class AhvNumberValidFunction extends AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(AhvNumberValidFunction.class);

    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(ahv-number [, lenient])";
    }

    private final static Pattern ahvNumberPattern = Pattern.compile("756[0-9]{10}");
    private final static Pattern lenientNumberPattern = Pattern.compile("[0-9]{13}");

    public static Boolean isValidAhvNumber(String input, boolean lenient) {
        if(StringUtil.isBlank(input)) {
            return null;
        }

        // Only surrounding whitespace and dots are removed, so "756.1234.5678.97" becomes
        // "7561234567897", while spaces between the digits still make the match fail.
        String ahvNumberCandidate = input.trim().replaceAll("\\.", "");

        if(!ahvNumberPattern.matcher(ahvNumberCandidate).matches()) {
            if(!lenient) {
                return false;
            }
            else {
                if(!lenientNumberPattern.matcher(ahvNumberCandidate).matches()) {
                    return false;
                }
            }
        }

        // Strict mode reaches this point only after matching the 756 pattern, so all thirteen
        // charAt calls are within bounds.
        if(!lenient) {
            // check digit: the first twelve digits weighted alternately by 1 and 3
            int c0 = Character.digit(ahvNumberCandidate.charAt(0), 10);
            int c1 = Character.digit(ahvNumberCandidate.charAt(1), 10);
            int c2 = Character.digit(ahvNumberCandidate.charAt(2), 10);
            int c3 = Character.digit(ahvNumberCandidate.charAt(3), 10);
            int c4 = Character.digit(ahvNumberCandidate.charAt(4), 10);
            int c5 = Character.digit(ahvNumberCandidate.charAt(5), 10);
            int c6 = Character.digit(ahvNumberCandidate.charAt(6), 10);
            int c7 = Character.digit(ahvNumberCandidate.charAt(7), 10);
            int c8 = Character.digit(ahvNumberCandidate.charAt(8), 10);
            int c9 = Character.digit(ahvNumberCandidate.charAt(9), 10);
            int c10 = Character.digit(ahvNumberCandidate.charAt(10), 10);
            int c11 = Character.digit(ahvNumberCandidate.charAt(11), 10);
            int c12 = Character.digit(ahvNumberCandidate.charAt(12), 10);

            // For 7561234567897 the weighted sum is 123, so 123 % 10 = 3 and 10 - 3 = 7, which
            // equals the last digit and the number passes.
            int sum = c0 + (3 * c1) + c2 + (3 * c3) + c4 + (3 * c5) + c6 + (3 * c7) + c8 + (3 * c9) + c10 + (3 * c11);
            sum = sum % 10;
            sum = 10 - sum;
            // A remainder of 0 would give 10, so it is mapped to 0 to keep the check digit a
            // single digit.
            if(sum == 10) sum = 0;

            if (sum != c12) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected Object evaluate(DomainContext row) {
        String ahvNumber = (String) getParam(0).eval(row);
        // Only a Boolean TRUE turns lenient mode on; null, the string "true" or any other value
        // leaves it off.
        boolean lenient = getParamCount() > 1 ? Boolean.TRUE.equals(getParam(1).eval(row)) : false;
        return isValidAhvNumber(ahvNumber, lenient);
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    public static final String FUNCTION_NAME = "ahvNumberValid";
}
