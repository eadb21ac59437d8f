/*
 * Computes a securities figure for the calculation period by passing the globals and a deduction
 * amount to the SecuritiesCalculator service. evaluate builds the globals from the context and
 * reads the deduction from argument 1. It then looks up the service for those globals and returns
 * its getQualifiedGrossRevenueBusiness2 result, or null when no service is found.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.tax.securities.SecuritiesCalculator;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualifiedGrossRevenueBusiness2 extends AbstractTaxRegistryFunction<SecuritiesCalculator> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(QualifiedGrossRevenueBusiness2.class);
	
    public static final String FUNCTION_NAME = "qualifiedGrossRevenueBusiness2";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, deduction [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext ctx) {
        final com.beltavia.utc.calc.core.GlobalsInterface globals = createGlobalsInterface(ctx);
        // The cast expects argument 1 to evaluate to a BigDecimal or null; any other type throws a
        // ClassCastException, which this method does not catch.
        final BigDecimal deduction = (BigDecimal) getParam(1).eval(ctx);
        
        // The service is resolved per call from the context and globals, so the result can differ
        // by period or target canton.
        final SecuritiesCalculator tax = getService(getServiceClass(), ctx, globals);
        if (tax != null) {
            return tax.getQualifiedGrossRevenueBusiness2(globals,deduction);
        }
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return SecuritiesCalculator.class;
    }

    /**
     * Globals and deduction are required; the third slot leaves room for the optional targetCanton
     * shown in usage.
     */
    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }

}
