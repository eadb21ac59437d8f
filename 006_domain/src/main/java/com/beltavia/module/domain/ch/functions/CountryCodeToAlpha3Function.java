/*
 * Expression function that turns the code in its single parameter into the alpha-3 form by looking
 * it up in CountryCode.byAlpha2. Blank input and unknown codes both yield null; unknown codes also
 * log a warning.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

public class CountryCodeToAlpha3Function extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(CountryCodeToAlpha3Function.class);

    public static final String NAME = "countryCodeToAlpha3";

    @Override
    protected Object evaluate(DomainContext context) {
        // The cast throws ClassCastException if the parameter evaluates to anything other than a
        // String or null.
        String code = (String) getParam(0).eval(context);
        if (StringUtil.isBlank(code)) {
            return null;
        }

        // The code is used for the lookup without trimming or case change.
        CountryCode country = CountryCode.byAlpha2.get(code);
        if (country == null) {
            LOG.warn("no country found for alpha-2 code: '"+code+"'");
            return null;
        }
        return country.getAlpha3();
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(alpha-2)";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

}
