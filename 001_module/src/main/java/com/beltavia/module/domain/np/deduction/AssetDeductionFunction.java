/*
 * Exposes the function assetDeduction. It evaluates its arguments into a globals interface, child
 * bridges and supported-person bridges, looks up an IncomeDeductionCalculator for those globals,
 * and asks it for a deduction limited to the allowed statuses. Subclasses change the result only
 * by overriding getAllowedStatuses(), which evaluate() reads on every call. Any Throwable raised
 * during evaluation is logged as a warning and becomes a null result, which is also what a missing
 * service returns.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetDeductionFunction extends AbstractTaxRegistryFunction<IncomeDeductionCalculator> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AssetDeductionFunction.class);

    /**
     * Filled once in the constructor with STANDARD; each function object has its own set.
     */
    private final Set<IncomeDeductionCalculator.Type> allowedStatuses = new HashSet<>();
    public static final String FUNCTION_NAME = "assetDeduction";

    public AssetDeductionFunction() {
        allowedStatuses.add(IncomeDeductionCalculator.Type.STANDARD);
    }

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsIntf, childIntf, supportedPersonsIntf [, targetCanton])";
    }

    /**
     * Hook that evaluate() reads on every call; subclasses override it to pass a different set of
     * statuses to the calculator.
     */
    protected Set<IncomeDeductionCalculator.Type> getAllowedStatuses() {
        return allowedStatuses;
    }

    protected final Object evaluate(final DomainContext context) {
        try {
            GlobalsInterface globals = createGlobalsInterface(context);
            // The indexes 1 and 2 are argument positions, matching the childIntf and
            // supportedPersonsIntf slots shown in usage().
            ChildInterface[] children = createChildBridges(1, context);
            // The flag here is true, while SupportedPersonBaseFunction passes false when it builds
            // the same kind of bridge.
            InsuranceSupportedPerson[] supportedPersons = createSupportedPersonBridges(2, true, context);
            IncomeDeductionCalculator service = getService(getServiceClass(), context, globals);
            // A missing service gives null rather than an error, so callers must read null as "no
            // result".
            if (service == null) {
                return null;
            }
            return service.calculateDeduction(getAllowedStatuses(), globals, children, supportedPersons);
        } catch (Throwable ex) {
            LOGGER.warn("Unexpected", ex);
            return null;
        }
    }

    @Override
    protected Class getServiceClass() {
        return IncomeDeductionCalculator.class;
    }

    /**
     * With getMaxParams() this bounds the argument count to between 2 and 4.
     */
    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }
}
