/*
 * Expression function that evaluates its single parameter and returns the elements of a collection
 * in reverse order as a new list. Any value that is not a collection, including null, comes back
 * wrapped as a one-element list.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

public class CollectionsReverseFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(CollectionsReverseFunction.class);

    public static final String NAME = "collectionsReverse";

    @Override
    protected Object evaluate(DomainContext context) {
        Object value = getParam(0).eval(context);
        if (value instanceof Collection) {
            // The evaluated collection is copied into a new ArrayList and the copy is reversed, so
            // the original keeps its order; for [1, 2, 3] the result is a new list [3, 2, 1].
            List<Object> result = new ArrayList<>((Collection<?>) value);
            Collections.reverse(result);
            return result;
        } else {
            // Null is wrapped too, giving a list that holds one null element rather than null or
            // an empty list.
            return Collections.singletonList(value);
        }
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(values)";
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
