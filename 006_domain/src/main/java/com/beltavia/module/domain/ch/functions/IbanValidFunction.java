/*
 * Validates IBANs for rule expressions. isValidIban upper-cases the input and removes spaces, then
 * allows only A-Z and 0-9. It resolves the first two letters to an IbanCountry, whose length must
 * match, and finally applies the mod-97 rule. evaluate adds an optional second argument that, when
 * not blank, must equal the IBAN's country prefix. The static isValidIban can be called on its
 * own.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbanValidFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(IbanValidFunction.class);
    public static final String FUNCTION_NAME = "ibanValid";

    @Override
    public String getFunctionName() {
        return IbanValidFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(iban [, acceptedCounty])";
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        Object paramEval1 = getParam(0).eval(parameterizedContext);
        String iban = (String) paramEval1;
        // A null or blank IBAN yields null; this skips the country check, and the null is returned
        // unchanged.
        Boolean result = isValidIban(iban);
        if (Boolean.TRUE.equals(result) && getParamCount() > 1) {
            //check valid country
            String countryCode = (String) getParam(1)
                    .eval(parameterizedContext);
            // The comparison ignores case, so "ch" keeps a "CH..." IBAN valid. A blank second
            // argument accepts any country.
            if (StringUtils.isNotBlank(countryCode) && !countryCode.toUpperCase().equals(
                    iban.toUpperCase().replaceAll(" ", "").substring(0, 2))) {
                result = Boolean.FALSE;
            }
        }
        return result;
    }


    /**
     * Checks if a string is a valid IBAN number.
     *
     * @param iban the IBAN to validate
     * @return true if iban is valid, null if it is blank
     */
    public static Boolean isValidIban(String iban) {
        if (StringUtils.isBlank(iban)) {
            return null;
        }
        iban = iban.toUpperCase();
        iban = iban.replaceAll(" ", "");
        // check characters
        for (char c : iban.toCharArray()) {
            if ((c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
                return Boolean.FALSE;
            }
        }
        IbanCountry country;
        try {
            // A prefix that does not resolve, or input shorter than two characters, throws inside
            // the try and gives false.
            country = IbanCountry.valueOf(iban.substring(0, 2));
        } catch (Exception e) {
            return Boolean.FALSE;
        }
        // check length
        if (iban.length() != country.getLength()) {
            return Boolean.FALSE;
        }
        BigInteger ibanNumber = ibanToBigInteger(iban);
        // A valid IBAN leaves remainder 1 when its rearranged digit string is divided by 97.
        if (ibanNumber.mod(new BigInteger("97")).intValue() != 1) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Letters become their two-digit values A=10..Z=35. So a leading "CH93" ends up at the tail as
     * "121793" (C=12, H=17, then 9 and 3).
     */
    private static BigInteger ibanToBigInteger(String iban) {
        // move the first 4 chars to the end and convert chars to ints
        String ibanTransformed = iban.substring(4) + iban.substring(0, 4);
        StringBuilder transformed = new StringBuilder(100);
        int val;
        for (char c : ibanTransformed.toCharArray()) {
            val = 0;
            if ((c >= '0') && (c <= '9')) {
                val = c - '0';
            } else if ((c >= 'A') && (c <= 'Z')) {
                val = c - 'A' + 10;
            } else {
                LOGGER.warn("unexpected character: '" + c + "' ('" + iban + "')");
            }
            transformed.append(val);
        }
        return new BigInteger(transformed.toString());
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }
}
