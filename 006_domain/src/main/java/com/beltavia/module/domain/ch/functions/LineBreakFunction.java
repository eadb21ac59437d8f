/*
 * Zero-argument expression function whose result is always the one-character String "\n", whatever
 * the platform's line separator; it reads nothing from the context.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineBreakFunction extends AbstractFunction {

    private static final Logger LOGGER = LoggerFactory.getLogger(LineBreakFunction.class);

    public static final String FUNCTION_NAME = "lineBreak";

    @Override
    public String getFunctionName() {
        return LineBreakFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "()";
    }

    @Override
    protected int getMandatoryParams() {
        return 0;
    }

    @Override
    protected int getMaxParams() {
        return 0;
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        return "\n";
    }

}
