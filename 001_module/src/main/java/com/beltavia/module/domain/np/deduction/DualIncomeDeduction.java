/*
 * Exposes dualIncomeDeduction. evaluate builds the globals, a revenue interface from argument 1
 * and business interfaces from argument 2, looks up a DualIncomeDeductionCalculator for those
 * globals and returns its result. Three arguments are required and an optional fourth is allowed.
 * Any Throwable raised while building the interfaces or calculating is logged as a warning and
 * becomes null, as does a missing calculator, so the result alone does not show which happened.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.BusinessInterface;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.DualIncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates the dual income deduction.
 */
public class DualIncomeDeduction extends
        AbstractTaxRegistryFunction<DualIncomeDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(DualIncomeDeduction.class);
    public static final String functionName = "dualIncomeDeduction";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    public String usage() {
        return getFunctionName()
                + "(" + "globalsInterface"
                + ", " + "revenueDependent"
                + ", " + "businesses"
                + " [, " + "targetCanton" + "])";
    }

    protected final Object evaluate(final DomainContext context) {
        // The catch covers Throwable, including Errors, so no exception from building the bridges
        // or from the calculator leaves this method.
        try {
            final GlobalsInterface globals =
                    createGlobalsInterface(context);
            final RevenueInterface revenue =
                    createRevenueBridge(1, context);
            final BusinessInterface[] businesses = createBusinessBridges(2,context);
            DualIncomeDeductionCalculator deduction =
                    getService(getServiceClass(),
                            context,
                            globals);
            // A null service skips the calculation and falls through to the null return below.
            if (deduction != null) {
                return (deduction.calculate(globals, revenue, businesses));
            }
        } catch (Throwable t) {
            log.warn("Unexpected", t);
        }
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return DualIncomeDeductionCalculator.class;
    }

    @Override
    protected int getMandatoryParams() {
        // Globals, dependent revenue and businesses are required; usage shows targetCanton as the
        // optional fourth argument.
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }
}
