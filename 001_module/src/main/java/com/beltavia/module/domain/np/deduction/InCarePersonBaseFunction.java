/*
 * Shared template for functions over persons in care, taking globals, an in-care-person argument
 * and an optional canton code. resolveInterface() adds the name inCarePerson to the parser.
 * evaluate() builds the globals interface and the in-care-person bridges, looks up the service
 * named by getServiceClass(), and passes them to the subclass's compute(). A missing service gives
 * null, and compute() is skipped.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.bridge.calc.parser.InCarePersonInterfaceParser;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InCarePersonBaseFunction<T extends CalculationService<? extends CalculationModel>>
        extends AbstractTaxRegistryFunction<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(InCarePersonBaseFunction.class);

    @Override
    protected int getMaxParams() {
        return 3;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, inCarePersonInterface [, cantonCode])";
    }

    /**
     * Only the exact name inCarePerson is handled here; every other name goes to the parent
     * resolver.
     */
    @Override
    protected InterfaceField resolveInterface(final String interfaceName, final String value) {
        if ("inCarePerson".equals(interfaceName)) {
            return InCarePersonInterfaceParser.parse(value);
        } else {
            return super.resolveInterface(interfaceName, value);
        }
    }

    /**
     * Final, so subclasses customise only compute() and getServiceClass(); exceptions from bridge
     * building or compute() are not caught here.
     */
    protected final Object evaluate(final DomainContext context) {
        GlobalsInterface globals = createGlobalsInterface(context);
        // Argument index 1 holds the in-care persons. The flag false matches
        // SupportedPersonBaseFunction, while AssetDeductionFunction passes true.
        InCarePersonInterface[] inCarePersons = createInCarePersonBridges(1, false, context);
        T service = getService(getServiceClass(), context, globals);
        if (service != null) {
            return compute(context, globals, inCarePersons, service);
        }
        return null;
    }

    protected abstract Object compute(
            final DomainContext context,
            final GlobalsInterface globals,
            final InCarePersonInterface[] inCarePersons,
            final T deductionService);
}
