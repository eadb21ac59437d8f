/*
 * Evaluates to the married-couple exempt amount for use inside an expression, returning null
 * unless the second argument evaluates to true. In that case it builds a globals interface from
 * the context, reads an optional canton code, takes the couple exemption from the tax data lookup
 * and passes it on to the inherited calculateTax.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the exempt amount for married couples.
 * This function must not be used oustide a callable from an expression!<br/>
 */
public class TaxExemptCoupleFunction extends AbstractTaxDataFunction {

    final private static Logger log = LoggerFactory
            .getLogger(TaxExemptCoupleFunction.class);

    public static final String FUNCTION_NAME = "taxExemptCouple";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globalsInterface, hasPartner [, cantonCode])";
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        // A null or false value skips the lookup, and a non-Boolean value fails the cast.
        Boolean hasPartner = (Boolean) getParam(1).eval(p_context);
        if (Boolean.TRUE.equals(hasPartner)) {
            //globals
            GlobalsInterface p_moduleInterface = createGlobalsInterface(p_context);
            // With only two arguments, the canton code stays null.
            String cantonCode = (getParamCount() >= 3) ? (String) getParam(2).eval(p_context) : null;

            BigDecimal exemptAmount = getExemptAmount(p_moduleInterface, cantonCode);
            return calculateTax(exemptAmount, p_moduleInterface, cantonCode);
        }
        return null;
    }

    private BigDecimal getExemptAmount(GlobalsInterface moduleInterface, String cantonCode) {
        TaxResult taxResult = getTaxResultOrDefault(moduleInterface, cantonCode);
        // A missing tax result yields null, which is still handed to calculateTax.
        return taxResult == null ? null : new BigDecimal(taxResult.getCoupleExemption());
    }

    @Override
    protected int getMandatoryParams() {
        // These two bounds match usage(): globals and hasPartner are required, and the canton code
        // is the optional third argument.
        return 2;
    }

    protected int getMaxParams() {
        return 3;
    }
}
