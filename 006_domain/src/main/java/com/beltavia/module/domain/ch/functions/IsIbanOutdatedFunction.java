/*
 * Expression function that casts its single argument to String and returns whatever
 * SwissBankIbanValidator.validateSwissBankIban gives for it; all checking rules live in that
 * validator.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

/**
 * Checks, if the given IBAN is a outdated Swiss bank iban.
 */
public class IsIbanOutdatedFunction extends AbstractFunction {

    public static final String FUNCTION_NAME = "isIbanOutdated";

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        // A non-String argument fails with ClassCastException here, before the validator is
        // reached.
        return SwissBankIbanValidator.validateSwissBankIban((String) getParam(0)
                .eval(parameterizedContext));
    }

    @Override
    public String getFunctionName() {
        return IsIbanOutdatedFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(iban)";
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
