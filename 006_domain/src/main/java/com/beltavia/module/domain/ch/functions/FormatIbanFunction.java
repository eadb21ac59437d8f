/*
 * Expression function that formats an IBAN for display. formatIbanGrouped first drops every
 * character that is not a letter or digit via stripNonAlphanumeric. It then upper-cases the rest
 * and inserts a space after every fourth character. Neither length nor check digits are tested, so
 * any string is grouped the same way.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

public class FormatIbanFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(FormatIbanFunction.class);

    public static final String NAME = "formatIban";

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(iban)";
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
        String value = (String) getParam(0).eval(context);
        // Null and empty strings give null. Any other input is formatted, and input with no
        // letters or digits left gives an empty string.
        if (StringUtil.isNotEmpty(value)) {
            return formatIbanGrouped(value);
        }
        return null;
    }

    /**
     * Returns null for null. Otherwise it keeps only the characters for which
     * Character.isLetterOrDigit is true, in their original order; letters such as umlauts count as
     * letters and are kept.
     */
    private static String stripNonAlphanumeric(String input) {
        String result = null;
        if (input != null) {
            char[] chars = input.toCharArray();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if (Character.isLetterOrDigit(chars[i])) {
                    buffer.append(chars[i]);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    public static String formatIbanGrouped(String input) {
        String result = null;
        input = stripNonAlphanumeric(input);

        if (input != null) {
            char[] chars = input.toCharArray();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                buffer.append(Character.toUpperCase(chars[i]));
                // A space follows each fourth character unless it is the last one, so there is no
                // trailing space. Example: "ch93 0076-2011 6238 5295 7" becomes "CH93 0076 2011
                // 6238 5295 7".
                if ((i + 1) % 4 == 0 && i + 1 < chars.length) {
                    buffer.append(" ");
                }
            }
            result = buffer.toString();
        }
        return result;
    }
}
