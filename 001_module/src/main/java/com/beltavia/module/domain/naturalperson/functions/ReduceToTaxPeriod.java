/*
 * Takes an amount from the second parameter and an optional canton from the third. It builds a
 * globals interface from the context through the inherited createGlobalsInterface and returns the
 * result of the inherited calculateTax for these three values. The first parameter is not
 * evaluated here.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReduceToTaxPeriod extends AbstractTaxDataFunction {

    private final static Logger log = LoggerFactory.getLogger(ReduceToTaxPeriod.class);

    public final static String FUNCTION_NAME = "reduceToTaxPeriod";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals, value [, canton])";
    }

    @Override
    protected final Object evaluate(DomainContext context) {
        final BigDecimal netTotalIncome = (BigDecimal) getParam(1).eval(context);
        // A null amount returns before the globals interface is built.
        if (netTotalIncome == null) {
            return null;
        }
        final GlobalsInterface globals = createGlobalsInterface(context);
        String canton = null;
        // With only two parameters, canton stays null and is passed to calculateTax as null.
        if (getParamCount() > 2) {
            canton = (String)getParam(2).eval(context);
        }
        return calculateTax(netTotalIncome, globals, canton);
    }


    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }
}
