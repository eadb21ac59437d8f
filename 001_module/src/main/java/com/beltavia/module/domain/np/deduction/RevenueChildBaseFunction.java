/*
 * Shared template for child functions that also need revenue, taking globals, revenue and child
 * arguments plus an optional canton code. evaluate() builds the globals interface, a revenue
 * bridge from argument 1 and child bridges from argument 2. It then looks up the service named by
 * getServiceClass() and passes all of them to the subclass's compute(). A missing service means a
 * null result and no compute() call.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RevenueChildBaseFunction<T extends CalculationService<? extends CalculationModel>>
        extends AbstractTaxRegistryFunction<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RevenueChildBaseFunction.class);

    /**
     * Three required arguments and one optional, matching usage().
     */
    @Override
    protected int getMaxParams() {
        return 4;
    }

    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, revenueInterface, childInterface [, cantonCode])";
    }

    /**
     * Final and without a catch, so errors from bridge building or compute() reach the caller.
     * ChildBaseFunction uses the same order but reads the children from index 1.
     */
    protected final Object evaluate(final DomainContext context) {
        GlobalsInterface globals = createGlobalsInterface(context);
        RevenueInterface revenue = createRevenueBridge(1, context);
        ChildInterface[] children = createChildBridges(2, context);
        T service = getService(getServiceClass(), context, globals);
        if (service != null) {
            return compute(context, globals, revenue, children, service);
        }
        return null;
    }

    protected abstract Object compute(
            final DomainContext context,
            final GlobalsInterface globals,
            final RevenueInterface revenue,
            final ChildInterface[] children,
            final T deductionService);
}
