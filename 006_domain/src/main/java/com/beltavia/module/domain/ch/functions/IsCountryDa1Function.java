/*
 * Boolean function that checks whether a country code is in a list loaded when the function is
 * bound to a domain. setDomainContext must run before evaluate. It takes the list from the static
 * enumeration "countriesDA1" or, failing that, from the "countriesDA1" entry of the domain's
 * "importParams" map. Without a list, evaluate answers false.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.StaticEnumeration;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsCountryDa1Function extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(IsCountryDa1Function.class);

    public static final String FUNCTION_NAME = "isCountryDA1";

    /**
     * Copy of the allowed values; it stays null when neither source supplies a list.
     */
    private List<Object> countries;

    @Override
    public String getFunctionName() {
        return IsCountryDa1Function.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(countryCode)";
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
    public void setDomainContext(Domain domainContext,
                                 ExpressionContext expressionContext) {
        StaticEnumeration staticEnumeration = domainContext
                .getStaticEnumeration("countriesDA1");

        if (staticEnumeration != null) {
            countries = new ArrayList<>();
            countries.addAll(staticEnumeration.getValues());
        } else {

            Object importParmsO = domainContext.getAttribute("importParams");

            // A Map whose "countriesDA1" entry is missing or not a List leaves countries unchanged
            // and logs nothing; only a non-Map importParams is logged.
            if (importParmsO instanceof Map) {
                Map importParmsMapO = (Map) importParmsO;
                Object countriesDA1 = importParmsMapO.get("countriesDA1");
                if (countriesDA1 instanceof List) {
                    countries = new ArrayList<>();
                    countries.addAll((List<?>) countriesDA1);
                }

            } else {
                LOGGER.warn("FuncIsCountryDA1: Unable to enumeration 'countriesDA1'.");
            }
        }
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        Object paramEval = getParam(0).eval(parameterizedContext);
        String country = (String) paramEval;
        if (countries == null || country == null || country.length() <= 0) {
            return Boolean.FALSE;
        }
        // indexOf matches with equals, so the code must equal a list element exactly, case
        // included: "ch" does not match "CH".
        return countries.indexOf(country) >= 0;
    }
}
