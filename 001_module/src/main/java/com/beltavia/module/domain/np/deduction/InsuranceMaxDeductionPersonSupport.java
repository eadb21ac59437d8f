/*
 * Requests the maximum insurance deduction of the SUPPORTED_PERSONS type for a set of supported
 * persons. evaluate bridges argument 1 into InsuranceSupportedPerson objects and sends them as the
 * fourth calculator argument. The child argument is an empty array held in a field. Any exception,
 * including one from a missing service, is logged and the result becomes null.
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

public class InsuranceMaxDeductionPersonSupport extends ChildExpensesBaseFunction {

    /**
     * As in the sibling classes, the types set is created by its field initializer before this
     * body runs, so the add is applied to an existing set.
     */
    public InsuranceMaxDeductionPersonSupport() {
        // target types
        types.add(InsuranceDeductionCalculator.DeductionType.SUPPORTED_PERSONS);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(InsuranceMaxDeductionPersonSupport.class);

    public static final String FUNCTION_NAME = "insuranceMaxDeductionPersonSupport";

    /**
     * This field is an empty ChildInterface array used as the child argument; its name is shadowed
     * by the local variable in evaluate.
     */
    private final ChildInterface[] supportedPersons = new ChildInterface[0];
    private final Set<InsuranceDeductionCalculator.DeductionType> types = new HashSet<>();

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, supportedPersonInterface [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext ctx) {
        try {
            final GlobalsInterface globals = createGlobalsInterface(ctx);
            // The meaning of the boolean flag is defined by createSupportedPersonBridges; this
            // function always passes false.
            final InsuranceSupportedPerson[] supportedPersons = createSupportedPersonBridges(1, false,ctx);
           
            final InsuranceDeductionCalculator insurance = getService(getServiceClass(), ctx, globals);
            
            // The this. prefix selects the empty child array, not the local person bridges. If
            // getService returns null, this call throws and the catch below returns null.
            return insurance.getMaxDeduction(types,globals,this.supportedPersons,supportedPersons);
        } catch (final Throwable e) {
            LOGGER.warn("Unexpected", e);
            return null;
        }
    }

    /**
     * Globals and the supported-person input are required; the third slot takes the optional
     * targetCanton.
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
