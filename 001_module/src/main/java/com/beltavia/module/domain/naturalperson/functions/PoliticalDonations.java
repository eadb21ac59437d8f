/*
 * Caps a claimed political donation amount at the deductible limit for the household. evaluate
 * first reads the claimed amount from the second parameter and stops with null if it is absent.
 * Only then does it build the globals interface, read the optional canton code from the third
 * parameter and look up the limit via deductionAmount. The smaller of the claim and the limit is
 * returned. acceptsArgument limits which interface fields may be bound as arguments.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoliticalDonations extends AbstractTaxDataFunction {

    private final static Logger log = LoggerFactory.getLogger(PoliticalDonations.class);

    public final static String FUNCTION_NAME = "politicalDonations";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globalsInterface, politicalDonations [, cantonCode])";
    }

    @Override
    protected final Object evaluate(DomainContext context) {
        final BigDecimal donations = (BigDecimal) getParam(1).eval(context);
        // Returning early skips building the globals interface and the tax lookup when no donation
        // amount is given.
        if (donations == null) {
            return null;
        }
        final GlobalsInterface globals = createGlobalsInterface(context);
        final boolean isCouple = globals.isCouple();
        // Since at most three parameters are allowed, this reads the canton code exactly when the
        // optional third parameter is supplied, and otherwise passes on null.
        final String cantonCode = (getParamCount() >= 3) ?(String)getParam(2).eval(context) : null;
        // For example, with a limit of 10000, a claim of 8000 returns 8000 and a claim of 12000
        // returns 10000.
        return DecimalMath.min(donations, deductionAmount(globals, cantonCode, isCouple));
    }


    @Override
    protected boolean acceptsArgument(DomainContext context, Argument arg) {
        InterfaceField iface = resolveInterface(arg.getInterfaceName(), arg.getName());
        if ("donationsIntf".equals(arg.getInterfaceName())) {
            // Any field of the donations interface other than the political one is rejected
            // without consulting the superclass.
            return iface == DonationsInterface.Field.POLITICAL;
        }
        if (iface instanceof GlobalsInterface.Field) {
            switch ((GlobalsInterface.Field)iface) {
                // Of the globals fields, only IsCouple is accepted directly; the others fall
                // through to the superclass check.
                case IsCouple: return true;
            }
        }
        return super.acceptsArgument(context, arg);
    }

    private BigDecimal deductionAmount(GlobalsInterface globals, String cantonCode, boolean isCouple) {
        final TaxResult taxResult = getTaxResultOrDefault(globals, cantonCode);
        // Null is returned when no tax result is found.
        return taxResult == null ? null : new BigDecimal(taxResult.getMaxPoliticalDonations(isCouple));
    }

    /**
     * The globals interface and the donation amount are mandatory; the canton code is the optional
     * third parameter.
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
