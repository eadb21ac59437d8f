/*
 * Implements pillar3aLocalMax with exactly three arguments: globals, a revenue value and a flag
 * for whether pillar 2 was paid. evaluate() reads the two plain values directly from their
 * argument expressions, finds a Pillar3aService, and returns its calculateLocalMax result.
 * Failures, including a value of the wrong type, are logged and yield null.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.Pillar3aService;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pillar3aLocalMaxFunction extends AbstractTaxRegistryFunction<Pillar3aService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(Pillar3aLocalMaxFunction.class);

    public static final String FUNCTION_NAME = "pillar3aLocalMax";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsIntf, revenue, pillar2Paid)";
    }

    protected final Object evaluate(final DomainContext context) {
        try {
            GlobalsInterface globals = createGlobalsInterface(context);
            // The expression at index 1 must produce a BigDecimal. Anything else throws
            // ClassCastException, which the catch below turns into null; a null value passes the
            // cast unchanged.
            BigDecimal revenue = (BigDecimal) getParam(1).eval(context);
            // Index 2 must evaluate to a Boolean. It stays boxed, so a null value reaches the
            // service as is.
            Boolean pillar2Paid = (Boolean) getParam(2).eval(context);
            Pillar3aService service = getService(getServiceClass(), context, globals);
            if (service == null) {
                return null;
            }
            return service.calculateLocalMax(globals, revenue, pillar2Paid);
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
     * The mandatory and maximum counts are both 3, so this function takes no optional canton
     * argument.
     */
    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }
}
