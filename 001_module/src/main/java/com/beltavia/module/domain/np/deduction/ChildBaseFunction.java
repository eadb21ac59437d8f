/*
 * Shared template for child functions that take a globals argument, a child argument and an
 * optional canton code. evaluate() builds the globals interface and the child bridges from the
 * arguments, looks up the service named by getServiceClass(), and hands everything to the
 * subclass's compute(). When no service is found it returns null without calling compute().
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChildBaseFunction<T extends CalculationService<? extends CalculationModel>>
        extends AbstractTaxRegistryFunction<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildBaseFunction.class);

    /**
     * Two to three arguments, matching the optional cantonCode in usage().
     */
    @Override
    protected int getMaxParams() {
        return 3;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, childInterface [, cantonCode])";
    }

    /**
     * Final, so every child function follows the same order: build, look up, compute. Unlike
     * AssetDeductionFunction it catches nothing, so failures from bridge building or compute()
     * reach the caller.
     */
    protected final Object evaluate(final DomainContext context) {
        GlobalsInterface globals = createGlobalsInterface(context);
        ChildInterface[] children = createChildBridges(1, context);
        T service = getService(getServiceClass(), context, globals);
        if (service != null) {
            return compute(context, globals, children, service);
        }
        return null;
    }

    /**
     * Called only with a non-null service; children is the array built from argument index 1.
     */
    protected abstract Object compute(
            final DomainContext context,
            final GlobalsInterface globals,
            final ChildInterface[] children,
            final T deductionService);
}
