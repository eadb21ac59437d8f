/*
 * Looks up the highest deductible political donation for a household. evaluate builds a globals
 * interface from the context and reads an optional canton code from the second parameter. It then
 * asks the tax result found for them for the limit that fits the couple flag. acceptsArgument
 * limits which interface fields may be bound as arguments. The result is null when
 * getTaxResultOrDefault yields no tax result.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaxPoliticalDonations  extends AbstractTaxDataFunction {

    private final static Logger log = LoggerFactory.getLogger(MaxPoliticalDonations.class);

    public final static String FUNCTION_NAME = "maxPoliticalDonations";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globalsInterface [, cantonCode])";
    }

    @Override
    protected final Object evaluate(DomainContext context) {
        final GlobalsInterface globals = createGlobalsInterface(context);
        // The canton code is read only when a second parameter is present, and is otherwise passed
        // on as null.
        final String cantonCode = (getParamCount() > 1) ?(String)getParam(1).eval(context) : null;
        return deductionAmount(globals, cantonCode, globals.isCouple());
    }


    @Override
    protected boolean acceptsArgument(DomainContext context, Argument arg) {
        InterfaceField iface = resolveInterface(arg.getInterfaceName(), arg.getName());
        // Any field of the donations interface other than the political one is rejected here,
        // without consulting the superclass.
        if ("donationsIntf".equals(arg.getInterfaceName())) {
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
        // A missing tax result gives null rather than zero, so callers must handle null.
        return taxResult == null ? null : new BigDecimal(taxResult.getMaxPoliticalDonations(isCouple));
    }

    /**
     * The globals interface is mandatory and the canton code is optional.
     */
    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }
}
