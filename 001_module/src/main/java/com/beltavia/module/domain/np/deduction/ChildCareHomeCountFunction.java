/*
 * Implements childCareHomeCount, which returns a count rather than an amount. After
 * ChildBaseFunction builds the globals and child bridges and finds a ChildCareDeductionService,
 * compute() calls calculateCount for the PARENTAL type.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCareHomeCountFunction extends ChildBaseFunction<ChildCareDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildCareHomeCountFunction.class);

    public static final String FUNCTION_NAME = "childCareHomeCount";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected Class<ChildCareDeductionService> getServiceClass() {
        return ChildCareDeductionService.class;
    }

    /**
     * A single type constant is passed directly, so unlike its siblings this class needs no status
     * set and no constructor.
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final ChildInterface[] children, final ChildCareDeductionService deductionService) {
        return deductionService.calculateCount(ChildCareDeductionService.Type.PARENTAL, globals, children);
    }
}
