/*
 * Expression function whose static formatAhvNumber trims the input, removes dots and checks the
 * result against AHV_PATTERN. It then rebuilds the dotted form. evaluate passes only non-empty
 * strings through; values that fail the check yield null rather than the raw input.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

/**
 * Formats an AHV number starting with 756 into dot separated groups of three,
 * four, four and the remaining digits.
 */
public class FormatAhvNumberFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(FormatAhvNumberFunction.class);

    /**
     * 756 followed by exactly ten digits, thirteen digits in total.
     */
    private static final Pattern AHV_PATTERN = Pattern.compile("756[0-9]{10}");

    public static final String NAME = "formatAhvNumber";

    public static String formatAhvNumber(String value) {
        if (StringUtil.isBlank(value)) {
            return null;
        }
        // Removing dots lets already formatted input be formatted again: "756.1234.5678.97" first
        // becomes "7561234567897".
        value = value.trim().replaceAll("\\.", "");
        if (!AHV_PATTERN.matcher(value).find()) {
            return null;
        }
        // Groups are cut at indices 3, 7 and 11, so "7561234567897" becomes "756.1234.5678.97".
        StringBuilder result = new StringBuilder();
        result.append(value.substring(0, 3));
        result.append(".");
        result.append(value.substring(3, 7));
        result.append(".");
        result.append(value.substring(7, 11));
        result.append(".");
        result.append(value.substring(11));
        return result.toString();
    }

    @Override
    protected Object evaluate(DomainContext context) {
        String value = (String) getParam(0).eval(context);
        // Empty input is filtered here; a whitespace-only string passes this check and is then
        // turned into null by the blank check in formatAhvNumber.
        if (StringUtil.isNotEmpty(value)) {
            return formatAhvNumber(value);
        }
        return null;
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(ahv-number)";
    }

    @Override
    public int getMandatoryParams() {
        return 1;
    }

    @Override
    public int getMaxParams() {
        return Integer.MAX_VALUE;
    }
}
