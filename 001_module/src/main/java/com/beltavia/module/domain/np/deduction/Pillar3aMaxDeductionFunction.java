/*
 * Implements pillar3aMaxDeduction. evaluate() turns its arguments into a globals interface, a
 * taxable-person bridge and a personal-revenue bridge, looks up a Pillar3aService for those
 * globals, and returns its maximum deduction. It uses the same service class as pillar3aLocalMax
 * but works from bridged interfaces instead of raw values. Any Throwable is logged as a warning
 * and the result becomes null, as it does when no service is found.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.core.TaxablePersonInterface;
import com.beltavia.utc.calc.socialdeduction.api.Pillar3aService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pillar3aMaxDeductionFunction extends AbstractTaxRegistryFunction<Pillar3aService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(Pillar3aMaxDeductionFunction.class);

    public static final String FUNCTION_NAME = "pillar3aMaxDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsIntf, taxablePersonIntf, personalRevenueIntf [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext context) {
        try {
            GlobalsInterface globals = createGlobalsInterface(context);
            // Arguments 1 and 2 must describe the taxable person and the personal revenue, in the
            // order named in usage().
            TaxablePersonInterface taxablePerson = createTaxablePersonBridge(1, context);
            PersonalRevenue personalRevenue = createPersonalRevenueBridge(2, context);
            Pillar3aService service = getService(getServiceClass(), context, globals);
            if (service == null) {
                return null;
            }
            return service.calculateMaxDeduction(globals, taxablePerson, personalRevenue);
        } catch (Throwable ex) {
            LOGGER.warn("Unexpected", ex);
            return null;
        }
    }

    @Override
    protected Class getServiceClass() {
        return Pillar3aService.class;
    }

    /**
     * Three arguments are required, and a fourth, targetCanton, may follow.
     */
    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }
}
