/*
 * Exposes costsOfLivingDeduction. It builds globals, child and revenue interfaces plus an expense
 * amount from its arguments, looks up a CostsOfLivingDeductionCalculator for those globals and
 * returns that calculator's result for the DEFAULT type. getMandatoryParams and getMaxParams bound
 * the call to four or five arguments. evaluate itself reads nothing at index 4, which usage names
 * targetCanton. If no calculator is found, the function yields null.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.CostsOfLivingDeductionCalculator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CostsOfLivingDeduction extends AbstractTaxRegistryFunction<CostsOfLivingDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(CostsOfLivingDeduction.class);

    /**
     * The instance initializer below fills it, so every instance starts with DEFAULT as its only
     * entry.
     */
    private final Set<CostsOfLivingDeductionCalculator.Type> allowedTypes = new HashSet<CostsOfLivingDeductionCalculator.Type>();

    {
        allowedTypes.add(CostsOfLivingDeductionCalculator.Type.DEFAULT);
    }

    public static final String functionName = "costsOfLivingDeduction";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    public String usage() {
        return getFunctionName() + "(" + "globalsInterface" + ", " + "childInterface" + ", " + "revenueInterface"
                + ", " + "expenses" + " [, " + "targetCanton" + "])";
    }

    /**
     * This method is protected and not final, so a subclass can override it to change the types
     * passed to the calculator.
     */
    protected Set<CostsOfLivingDeductionCalculator.Type> getAllowedTypes() {
        return allowedTypes;
    }

    protected final Object evaluate(final DomainContext context) {

        final GlobalsInterface globalsIntf = createGlobalsInterface(context);
        // Argument indices follow the order shown in usage: children at 1, revenue at 2 and
        // expenses at 3.
        final ChildInterface[] childBridges = createChildBridges(1, context);
        final RevenueInterface revenueIntf = createRevenueBridge(2, context);
        // The cast throws ClassCastException when the expression yields something other than a
        // BigDecimal, and nothing in this method catches it; a null value passes through the cast
        // as null.
        final BigDecimal expenses = (BigDecimal) getParam(3).eval(context);

        CostsOfLivingDeductionCalculator deduction = getService(getServiceClass(), context, globalsIntf);

        // When getService returns null, the calculation is skipped and the function returns null.
        if (deduction != null) {
            return deduction.calculate(getAllowedTypes(), globalsIntf, childBridges, revenueIntf, expenses);
        }
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return CostsOfLivingDeductionCalculator.class;
    }

    @Override
    protected int getMandatoryParams() {
        // Globals, children, revenue and expenses are required; a fifth argument is optional.
        return 4;
    }

    @Override
    protected int getMaxParams() {
        return 5;
    }
}
