/*
 * Returns the first element of a collection argument, in its iterator order, and passes any other
 * argument through unchanged.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Returns collectionsGet(values, 0)
 */
public class CollectionsFirstFunction extends AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(CollectionsFirstFunction.class);

    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return FUNCTION_NAME + "(values)";
    }

    @Override
    protected Object evaluate(DomainContext row) {
        Object values = getParam(0).eval(row);

        if(values instanceof Collection) {
            // An empty collection gives null, which callers cannot tell apart from a collection
            // whose first element is null.
            if(((Collection)values).size() > 0) {
                return ((Collection)values).iterator().next();
            }
            return null;
        }
        else {
            // A non-collection value, including null, is returned as it is, so collectionsFirst(5)
            // gives 5.
            return values;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

    public final static String FUNCTION_NAME = "collectionsFirst";
}
