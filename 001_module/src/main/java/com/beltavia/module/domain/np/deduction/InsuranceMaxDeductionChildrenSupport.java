/*
 * Requests the maximum insurance deduction of the SUPPORTED_PERSONS type for a set of children.
 * evaluate turns argument 1 into ChildInterface bridges. It passes them as the child array,
 * alongside an empty supported-person array and the fixed type set, to the
 * InsuranceDeductionCalculator found for the globals. It returns null when no service is found or
 * when any step throws.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsuranceMaxDeductionChildrenSupport extends ChildExpensesBaseFunction {

    /**
     * Field initializers run before the constructor body, so the set created at the types
     * declaration below already exists when SUPPORTED_PERSONS is added.
     */
    public InsuranceMaxDeductionChildrenSupport() {
        // target types
        types.add(InsuranceDeductionCalculator.DeductionType.SUPPORTED_PERSONS);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(InsuranceMaxDeductionChildrenSupport.class);

    public static final String FUNCTION_NAME = "insuranceMaxDeductionChildrenSupport";

    /**
     * Despite its name, this empty array fills the calculator's supported-person argument, the
     * fourth one, so no persons are passed there.
     */
    private final InsuranceSupportedPerson[] children = new InsuranceSupportedPerson[0];
    private final Set<InsuranceDeductionCalculator.DeductionType> types = new HashSet<>();

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, childInterface [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext ctx) {
        try {
            final GlobalsInterface globals = createGlobalsInterface(ctx);
            // Argument 1 is bridged to ChildInterface objects and goes into the calculator's third
            // parameter.
            final ChildInterface[] supportedPersons = createChildBridges(1, ctx);
           
            final InsuranceDeductionCalculator insurance = getService(getServiceClass(), ctx, globals);
            if (insurance == null) {
                return null;
            }
            // Arguments are types, globals, the bridged children and the empty supported-person
            // array.
            return insurance.getMaxDeduction(types,globals,supportedPersons,children);
        } catch (final Throwable e) {
            LOGGER.warn("Unexpected", e);
            return null;
        }
    }

    /**
     * Globals and the child input are required; the optional third argument is targetCanton.
     */
    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }

}
