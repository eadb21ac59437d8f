package com.beltavia.module.domain.ch.functions;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.iban.lookup.BankNameLookup;

/**
 * Returns the bank name for a given IBAN. The bank name is determined by means of a user provided "BankName" lookup implementation.
 * If there is no IBAN lookup implementation added to the domain context (with the same name as the implementation's class - @see com.beltavia.core.iban.lookup.BankNameLookup for example) then the function always returns null.
 */
public class BankNameFromIbanFunction extends AbstractFunction {
    private static final Logger log = LoggerFactory.getLogger(BankNameFromIbanFunction.class);

    @Override
    public void setDomainContext(Domain domainContext, com.beltavia.core.domain.expression.ExpressionContext ctx) {
        super.setDomainContext(domainContext, ctx);
        Object userValue = domainContext.getAttribute(BankNameLookup.class.getSimpleName());
        if(userValue instanceof BankNameLookup) {
            bankNameLookup = (BankNameLookup) userValue;
        }
        else {
            log.error("Expected userValue with key {} to be {} instance, got {}", BankNameLookup.class.getSimpleName(), BankNameLookup.class, userValue);
        }
    }

    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return "bankNameFromIBAN(IBAN)";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

    @Override
    protected Object evaluate(DomainContext row) {
        if (bankNameLookup == null) {
            return null;
        }

        Object ibanObj = getParam(0).eval(row);

        if ( ibanObj == null ) {
            return null;
        }

        return bankNameLookup.getBankName(Objects.toString(ibanObj));
    }

    public static final String FUNCTION_NAME = "bankNameFromIBAN";
    private BankNameLookup bankNameLookup;
}
