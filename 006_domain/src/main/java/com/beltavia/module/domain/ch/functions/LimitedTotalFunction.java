/*
 * Sums at most a given number of leading BigDecimal items of a collection, in the collection's
 * iteration order. A single BigDecimal first argument is returned as it is, whatever the count,
 * and any other first argument gives null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Collection;

public class LimitedTotalFunction extends AbstractFunction {

    public static final String FUNCTION_NAME = "limitedTotal";

    @Override
    protected final Object evaluate(DomainContext pContext) {
        final Object firstParam = getParam(0).eval(pContext);
        final BigDecimal numberOfItemsToTake = (BigDecimal) getParam(1).eval(pContext);
        BigDecimal sum = null;
        if (firstParam instanceof Collection) {

            int itemCount = 0;

            for (final Object item : ((Collection<?>) firstParam)) {
                itemCount += 1;
                // A null count takes every item. intValue truncates the count, so 2.9 takes two
                // items, and 0 or less takes none, which leaves sum null.
                if (numberOfItemsToTake != null && itemCount > numberOfItemsToTake.intValue()) {
                    break;
                }
                // Every item taken must be a BigDecimal, or this cast throws.
                sum = DecimalMath.add(sum, (BigDecimal) item);
            }
        } else if (firstParam instanceof BigDecimal) {
            sum = (BigDecimal) firstParam;
        }
        return sum;
    }

    @Override
    public String getFunctionName() {
        return LimitedTotalFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return "limitedTotal(values, elementCount)";
    }

    @Override
    public int getMandatoryParams() {
        return 2;
    }

    @Override
    public int getMaxParams() {
        return 2;
    }
}
