/*
 * Returns the first argument if StringUtil.isNotEmpty accepts it, and otherwise falls back to the
 * optional second argument. A usable fallback is returned in upper case, and if neither argument
 * is usable the result is an empty string, never null.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

public class GetNonEmptyFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(GetNonEmptyFunction.class);

    public static final String NAME = "getNonEmpty";

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(value[, alternativeValue])";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    @Override
    protected Object evaluate(DomainContext context) {
        // The first argument must evaluate to a String or null, and a usable value is returned
        // unchanged, without case conversion.
        String value = (String) getParam(0).eval(context);
        if (StringUtil.isNotEmpty(value)) {
            return value;
        }
        // The fallback is evaluated only when the first value is unusable and a second parameter
        // was supplied.
        if (getParamCount() > 1) {
            Object altParam = getParam(1).eval(context);
            // A null fallback becomes an empty string, and a non-String result is converted with
            // String.valueOf.
            String altValue = altParam == null ? "" : String.valueOf(altParam);
            if (StringUtil.isNotEmpty(altValue)) {
                // Only the fallback is upper-cased; for example "ch" becomes "CH".
                return altValue.toUpperCase();
            }
        }
        return "";
    }

}
