/*
 * Expression function that formats a value with the java.text.DecimalFormat pattern given as the
 * second parameter. An optional third parameter names a locale whose DecimalFormatSymbols supply
 * separators and signs; without it the default locale's symbols are used. A null value returns
 * null before the pattern or locale are evaluated.
 */
package com.beltavia.module.domain.ch.functions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

public class DecimalFormatExtFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(DecimalFormatExtFunction.class);

    public static final String NAME = "decimalFormatExt";

    @Override
    protected final Object evaluate(DomainContext context) {
        // get parameters
        Object objValue = getParam(0).eval(context);
        if (objValue == null) {
            return null;
        }

        String formatPattern = (String) getParam(1).eval(context);

        Locale locale = null;
        // LocaleUtils.toLocale parses strings such as "en_US" into a Locale; a null string gives a
        // null locale, which falls back to the default symbols below.
        if (getParamCount() > 2) {
            locale = LocaleUtils.toLocale((String)getParam(2).eval(context));
        }

        DecimalFormat df;
        if (locale != null) {
            DecimalFormatSymbols symbol = new DecimalFormatSymbols(locale);
            // The locale only changes symbols, not the pattern: "#,##0.00" with en_US formats
            // 1234.5 as "1,234.50".
            df = new DecimalFormat(formatPattern, symbol);
        } else {
            df = new DecimalFormat(formatPattern);
        }
        // DecimalFormat.format accepts Number instances; a value of another type, such as a
        // String, throws IllegalArgumentException.
        return df.format(objValue);
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(value, pattern [, locale])";
    }

    @Override
    public int getMandatoryParams() {
        return 2;
    }

    @Override
    public int getMaxParams() {
        return 3;
    }

}
