/*
 * Evaluates every argument against the row from left to right and returns the results in a new
 * ArrayList; any number of arguments, including none, is accepted.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Creates a collection from all function arguments.
 */
public class CollectionsOfFunction extends AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(CollectionsOfFunction.class);

    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return FUNCTION_NAME + "(..value)";
    }

    @Override
    protected Object evaluate(DomainContext row) {
        List<Object> result = new ArrayList<>();

        for(int i = 0; i < getParamCount(); i++) {
           // Null results are kept, so the list size equals the argument count; for example
           // collectionsOf(1, null) gives [1, null] and collectionsOf() gives an empty list.
           result.add(getParam(i).eval(row));
        }

        return result;
    }

    @Override
    protected int getMandatoryParams() {
        return 0;
    }

    @Override
    protected int getMaxParams() {
        return Integer.MAX_VALUE;
    }

    public final static String FUNCTION_NAME = "collectionsOf";
}
