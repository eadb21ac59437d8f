/*
 * Expression function that returns the number of UTF-16 chars in its string argument as a
 * BigDecimal, or null when the argument is null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LengthFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(LengthFunction.class);

    public static final String FUNCTION_NAME = "length";

    @Override
    public String getFunctionName() {
        return LengthFunction.FUNCTION_NAME;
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
    protected Object evaluate(DomainContext parameterizedContext) {
        return lengthOf(getParamString(parameterizedContext, 0, null));
    }

    /**
     * An empty string gives 0. A character outside the Basic Multilingual Plane counts as 2,
     * because String.length counts char units.
     */
    public static BigDecimal lengthOf(String inputString) {
        if (inputString == null) {
            return null;
        }
        return BigDecimal.valueOf(inputString.length());
    }
}
