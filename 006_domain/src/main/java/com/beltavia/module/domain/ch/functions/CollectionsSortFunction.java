/*
 * Expression function that evaluates one parameter and returns its elements in natural order as a
 * new list. Any other value, including null, is returned as a one-element list.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

public class CollectionsSortFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(CollectionsSortFunction.class);

    public static final String NAME = "collectionsSort";

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected Object evaluate(DomainContext context) {
        Object value = getParam(0).eval(context);
        if (value instanceof Collection) {
            // sorted() uses natural ordering, so every element must be Comparable and comparable
            // with the others; a null element or mixed types such as a String and a BigDecimal
            // make the stream throw. Example: [3, 1, 2] becomes [1, 2, 3].
            return ((Collection) value).stream().sorted().collect(Collectors.toList());
        } else {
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
