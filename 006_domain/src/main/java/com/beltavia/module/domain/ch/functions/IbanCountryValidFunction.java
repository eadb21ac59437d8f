/*
 * Expression function that checks an IBAN's country prefix and total length using IbanCountry.
 * When a second code is given, it also checks that the IBAN's country matches that code. It
 * returns null for blank input and otherwise TRUE or FALSE.
 */
package com.beltavia.module.domain.ch.functions;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

public class IbanCountryValidFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(IbanCountryValidFunction.class);

    public static final String NAME = "ibanCountryValid";

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(iban, acceptedCounty])";
    }

    @Override
    protected Object evaluate(DomainContext context) {
        String ibanReal = (String) getParam(0).eval(context);
        // A null accepted code skips the country restriction below.
        String acceptedCountryCode = (String) getParam(1).eval(context);

        if (StringUtil.isBlank(ibanReal)) {
            return null;
        }
        // beautify the iban
        String ibanNormalized = ibanReal.toUpperCase().replaceAll(" ", "");

        IbanCountry ibanCountry;

        try {
            // Any exception here gives FALSE: a string shorter than two characters, or a prefix
            // that IbanCountry.valueOf rejects.
            ibanCountry = IbanCountry.valueOf(ibanNormalized.substring(0, 2));
        } catch (Exception e) {
            // the country is not known therefore the iban is not valid
            return Boolean.FALSE;
        }

        // Only spaces were removed during normalisation, so dashes or other separators count
        // toward the length. Example: if 21 is the length set for CH, then "CH93 0076 2011 6238
        // 5295 7" passes with 21 characters.
        if (ibanNormalized.length() != ibanCountry.getLength()) {
            return Boolean.FALSE;
        }

        // The accepted code is upper-cased before it is compared with getCode(), so "ch" and "CH"
        // are treated alike.
        if (acceptedCountryCode != null && !acceptedCountryCode.toUpperCase().equals(ibanCountry.getCode())) {
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * Moves the first four characters to the end, then writes each character's value as decimal
     * digits, so a leading "CH93" ends up as "121793" at the end. Any other character is logged
     * and written as 0.
     */
    private BigInteger toBigIntegerDigits(String ibanNormalized) {
        String turnedIban = ibanNormalized.substring(4) + ibanNormalized.substring(0, 4);
        StringBuilder ibanDigits = new StringBuilder(100);
        for (char c : turnedIban.toCharArray()) {
            // mappe A-Z to 10-35
            int value = 0;
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                value = (c - 'A') + 10;
            } else {
                LOG.warn("unexpected character: '" + c + "' ('" + ibanNormalized + "')");
            }
            ibanDigits.append(value);
        }
        BigInteger intIBAN = new BigInteger(ibanDigits.toString());
        return intIBAN;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

}
