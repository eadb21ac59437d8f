/*
 * Implements personInCareDeduction by plugging InCarePersonDeductionService into
 * InCarePersonBaseFunction. compute() passes the globals and the in-care-person bridges straight
 * to calculateDeduction, with no type filter.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonInCareDeductionFunction extends InCarePersonBaseFunction<InCarePersonDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PersonInCareDeductionFunction.class);

    public static final String FUNCTION_NAME = "personInCareDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected Class<InCarePersonDeductionService> getServiceClass() {
        return InCarePersonDeductionService.class;
    }

    /**
     * Reached only with a non-null service from the base class's evaluate().
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final InCarePersonInterface[] inCarePersons, final InCarePersonDeductionService service) {
        return service.calculateDeduction(globals, inCarePersons);
    }
}
