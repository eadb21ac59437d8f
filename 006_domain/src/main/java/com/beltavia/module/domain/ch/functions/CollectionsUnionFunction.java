/*
 * Expression function that evaluates each parameter in turn and appends its result to one new
 * list. The output follows parameter order first, then element order within each collection.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Concatenates multiple lists to one list. Values that are not collections are
 * added as single elements. The count of parameters is unlimited.
 */
public class CollectionsUnionFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(CollectionsUnionFunction.class);

    public static final String NAME = "collectionsUnion";

    @Override
    protected Object evaluate(DomainContext context) {
        // Zero parameters are allowed by getMandatoryParams; in that case the loop does not run
        // and an empty list is returned.
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < getParamCount(); i++) {
            Object value = getParam(i).eval(context);
            if (value instanceof Collection) {
                // Elements are appended as they are, so duplicates within or across parameters are
                // kept; collectionsUnion([1, 2], [2, 3]) yields [1, 2, 2, 3].
                result.addAll((Collection<?>) value);
            } else {
                // A null result is added as one null element rather than skipped.
                result.add(value);
            }
        }
        return result;
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(..collection)";
    }

    @Override
    protected int getMandatoryParams() {
        return 0;
    }

    @Override
    protected int getMaxParams() {
        return Integer.MAX_VALUE;
    }

}
