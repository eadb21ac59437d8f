/*
 * Implements personSupportDeduction. SupportedPersonBaseFunction builds the globals and
 * supported-person bridges and finds a SupportedPersonDeductionService; compute() returns that
 * service's deduction for them, with no status set.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.SupportedPersonDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonSupportDeductionFunction extends SupportedPersonBaseFunction<SupportedPersonDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PersonSupportDeductionFunction.class);

    public static final String FUNCTION_NAME = "personSupportDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected Class<SupportedPersonDeductionService> getServiceClass() {
        return SupportedPersonDeductionService.class;
    }

    /**
     * Whatever calculateDeduction returns is passed back unchanged as the function's value.
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final InsuranceSupportedPerson[] supportedPersons, final SupportedPersonDeductionService service) {
        return service.calculateDeduction(globals, supportedPersons);
    }
}
