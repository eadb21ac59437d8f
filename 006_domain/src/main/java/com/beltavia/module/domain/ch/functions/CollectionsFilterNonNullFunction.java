/*
 * Turns one argument into a list. A collection is copied into a new list without its null entries,
 * a single non-null value becomes a one-element list, and null becomes an empty list.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Returns the argument if it is not a collection or removes null entries if the
 * argument is a collection. The result is always a collection.
 */
public class CollectionsFilterNonNullFunction extends AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(CollectionsFilterNonNullFunction.class);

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
            // Keeps the source's iteration order and leaves the source untouched; for example [a,
            // null, b] gives [a, b], and [null] gives an empty list.
            return ((Collection)values).stream().filter(Objects::nonNull).collect(Collectors.toList());
        }
        else {
            // Both of these lists are immutable, so callers must not add to a result that came
            // from a non-collection argument.
            return values == null ? Collections.emptyList() : Collections.singletonList(values);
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

    public final static String FUNCTION_NAME = "collectionsFilterNonNull";
}
