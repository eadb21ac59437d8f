/*
 * Expression function that sums fractions given as parallel numerator and denominator parameters
 * and returns only the denominator of the total, as a BigDecimal. FractionCalculator.sumFractions
 * does the summing. A single BigDecimal on either side is wrapped as a one-element list, so a lone
 * fraction is accepted.
 */
package com.beltavia.module.domain.ch.functions;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.math.Fraction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

public class FractionTotalDenominatorFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(FractionTotalDenominatorFunction.class);

    public static final String NAME = "fractionTotalDenominator";

    @SuppressWarnings("rawtypes")
    @Override
    protected final Object evaluate(DomainContext context) {
        Object numerators = getParam(0).eval(context);
        Object denominators = getParam(1).eval(context);
        // Wrapping lets a single BigDecimal such as 4 be treated the same as a list holding only
        // that value.
        if (numerators instanceof BigDecimal) {
            numerators = Collections.singletonList(numerators);
        }
        if (denominators instanceof BigDecimal) {
            denominators = Collections.singletonList(denominators);
        }
        // If either side is null or of any type other than BigDecimal or Collection, null is
        // returned without calling the calculator.
        if (numerators instanceof Collection && denominators instanceof Collection) {
            Fraction result = FractionCalculator.sumFractions((Collection) numerators, (Collection) denominators);
            if (result != null) {
                // Fraction.getDenominator returns an int, which is turned into a BigDecimal with
                // scale zero; a null sum gives null.
                return BigDecimal.valueOf(result.getDenominator());
            }
        }
        return null;
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return "fractionTotalDenominator(numerators, denominators)";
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
