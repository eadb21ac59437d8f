/*
 * Boolean function meant to receive an index() expression. It answers true when the argument, read
 * as an int, is zero or greater, and false otherwise.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsPrimaryElementFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(IsPrimaryElementFunction.class);

    public static final String FUNCTION_NAME = "isPrimaryElement";

    @Override
    public String getFunctionName() {
        return IsPrimaryElementFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(index())";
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
    protected Object evaluate(DomainContext params) {

        // -1 is the fallback handed to getParamInt, so a value that yields it counts as not
        // primary; index 0 gives true.
        int primaryElement = getParamInt(params, 0, -1);

        if (primaryElement >= 0) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }

    }
}
