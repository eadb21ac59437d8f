/*
 * Asks the SecuritiesCalculator service for the tax-free lottery gain of a set of securities.
 * evaluate builds the globals, converts argument 1 into Security bridges and passes both to the
 * service found for those globals. It returns null when no service is found or when any step
 * throws.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.tax.securities.SecuritiesCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxFreeLotteryGain extends AbstractTaxRegistryFunction<SecuritiesCalculator> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TaxFreeLotteryGain.class);
	
    public static final String FUNCTION_NAME = "getTaxFreeLotteryGain";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, securityIntf [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext ctx) {
        try {
            final com.beltavia.utc.calc.core.GlobalsInterface globals = createGlobalsInterface(ctx);
            // Argument 1 is converted into an array of calculator Security objects, so the service
            // never sees the domain objects directly.
            final com.beltavia.utc.calc.tax.securities.Security[] securities = createSecurityBridges(1, ctx);

            final SecuritiesCalculator tax = getService(getServiceClass(), ctx, globals);
            if (tax != null) {
                return tax.getTaxFreeLotteryGain(globals, securities);
            }
        } catch (final Throwable e) {
            LOGGER.warn("Unexpected", e);
        }
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return SecuritiesCalculator.class;
    }

    /**
     * The second required argument is the security input; the optional third is the targetCanton
     * from usage.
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
