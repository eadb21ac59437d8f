/*
 * Asks the InsuranceDeductionCalculator for the maximum insurance deduction of the BASIC type for
 * the current globals. The constructor fixes the deduction type set. evaluate passes that set
 * together with empty child and supported-person arrays, so only the basic part is requested. It
 * returns null if no service is found or if anything throws.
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

public class InsuranceMaxDeductionBasic extends ChildExpensesBaseFunction {

    /**
     * The types field is final and has no initializer, so it must be assigned here before it can
     * be filled.
     */
    public InsuranceMaxDeductionBasic() {
        types = new HashSet<>();
        // target types
        types.add(InsuranceDeductionCalculator.DeductionType.BASIC);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(InsuranceMaxDeductionBasic.class);

    public static final String FUNCTION_NAME = "insuranceMaxDeductionBasic";

    private final Set<InsuranceDeductionCalculator.DeductionType> types;
    /**
     * Empty arrays, not null, are passed to the calculator so it sees no children and no supported
     * persons for a basic deduction.
     */
    private final ChildInterface[] children = new ChildInterface[0];
    private final InsuranceSupportedPerson[] supportedPersons = new InsuranceSupportedPerson[0];

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface [, targetCanton])";
    }

    protected final Object evaluate(final DomainContext ctx) {
        try {
            final GlobalsInterface globals = createGlobalsInterface(ctx);
           
            final InsuranceDeductionCalculator insurance = getService(getServiceClass(), ctx, globals);
            if (insurance == null) {
                return null;
            }
            // Parameter order for getMaxDeduction is types, globals, child array and
            // supported-person array.
            return insurance.getMaxDeduction(types,globals,children,supportedPersons);
        } catch (final Throwable e) {
            LOGGER.warn("Unexpected", e);
            return null;
        }
    }

    /**
     * Only the globals are required; the second slot is the optional targetCanton.
     */
    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

}
