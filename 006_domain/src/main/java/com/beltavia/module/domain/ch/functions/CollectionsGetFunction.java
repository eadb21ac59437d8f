package com.beltavia.module.domain.ch.functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Returns the element on the given position (first element is position 0).
 * If the first argument is not a collection and if the second argument is zero, the
 * first argument is simply returned.
 * If the first argument is a collection and there is no element at the
 * given position, null is returned.
 */
public class CollectionsGetFunction extends AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(CollectionsGetFunction.class);

    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return FUNCTION_NAME + "(values, index)";
    }

    @Override
    protected Object evaluate(DomainContext row) {
        Object values = getParam(0).eval(row);
        BigDecimal index = (BigDecimal) getParam(1).eval(row);

        if((index == null) || (index.compareTo(BigDecimal.ZERO) < 0)) {
            return null;
        }

        if(values instanceof Collection) {
            if(((Collection)values).size() > index.intValue()) {
                return new ArrayList((Collection)values).get(index.intValue());
            }
            return null;
        }
        else {
            return BigDecimal.ZERO.equals(index) ? values : null;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    public final static String FUNCTION_NAME = "collectionsGet";
}
