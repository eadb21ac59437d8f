/*
 * Expression function that removes every non-digit character from its string parameter. The work
 * is done in the static digitsOnly, which can also be called directly.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

public class DigitsFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(DigitsFunction.class);

    public static final String NAME = "digits";

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(string)";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

    @Override
    protected Object evaluate(DomainContext context) {
        return digitsOnly(this.getParamString(context, 0, null));
    }

    public static String digitsOnly(String input) {
        // A null input is returned as null, not as an empty string.
        if (input==null) {
            return null;
        }
        // Character.isDigit accepts any Unicode digit, not only 0-9. Example: "CH-8001 Zürich"
        // gives "8001", and input with no digits gives an empty string.
        String result = "";
        for (char c : input.toCharArray()) {
            if (Character.isDigit(c)) {
                result += c;
            }
        }
        return result;
    }

}
