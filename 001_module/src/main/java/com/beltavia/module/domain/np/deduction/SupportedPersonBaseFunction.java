/*
 * Shared template for functions over supported persons, taking globals, a supported-person
 * argument and an optional canton code. resolveInterface() maps the name supportedPerson to its
 * parser. evaluate() builds the globals interface and the supported-person bridges, looks up the
 * service named by getServiceClass(), and passes them to the subclass's compute(). When no service
 * is found, null is returned and compute() is not called.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.bridge.calc.parser.SupportedPersonInterfaceParser;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SupportedPersonBaseFunction<T extends CalculationService<? extends CalculationModel>>
        extends AbstractTaxRegistryFunction<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SupportedPersonBaseFunction.class);

    @Override
    protected int getMaxParams() {
        return 3;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, supportedPersonInterface [, cantonCode])";
    }

    /**
     * Exact-name match: only this one name is added, and anything else is resolved by the parent.
     */
    @Override
    protected InterfaceField resolveInterface(final String interfaceName, final String value) {
        if ("supportedPerson".equals(interfaceName)) {
            return SupportedPersonInterfaceParser.parse(value);
        } else {
            return super.resolveInterface(interfaceName, value);
        }
    }

    /**
     * Final, so subclasses change only getServiceClass() and compute(); exceptions are not caught
     * here and reach the caller.
     */
    protected final Object evaluate(final DomainContext context) {
        GlobalsInterface globals = createGlobalsInterface(context);
        // Argument index 1 holds the supported persons. The flag is false here, while
        // AssetDeductionFunction passes true for the same kind of bridge.
        InsuranceSupportedPerson[] supportedPersons = createSupportedPersonBridges(1, false, context);
        T service = getService(getServiceClass(), context, globals);
        if (service != null) {
            return compute(context, globals, supportedPersons, service);
        }
        return null;
    }

    /**
     * Called with the non-null service found for the current globals.
     */
    protected abstract Object compute(
            final DomainContext context,
            final GlobalsInterface globals,
            final InsuranceSupportedPerson[] supportedPersons,
            final T deductionService);
}
