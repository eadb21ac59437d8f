/*
 * Implements childCareExternalDeduction. It follows the same path as childCareDeduction, through
 * ChildBaseFunction and ChildCareDeductionService, but requests the deduction for the THIRD_PARTY
 * type instead of STANDARD.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCareExternalDeductionFunction extends ChildBaseFunction<ChildCareDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildCareExternalDeductionFunction.class);

    public static final String FUNCTION_NAME = "childCareExternalDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    /**
     * Passed unchanged to calculateDeduction on every call; it holds THIRD_PARTY alone.
     */
    private final Set<ChildCareDeductionService.Type> allowedStatuses = new HashSet<>();

    public ChildCareExternalDeductionFunction() {
        allowedStatuses.add(ChildCareDeductionService.Type.THIRD_PARTY);
    }

    @Override
    protected Class<ChildCareDeductionService> getServiceClass() {
        return ChildCareDeductionService.class;
    }

    /**
     * The same call as in the standard child-care function; the result differs only through
     * allowedStatuses.
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final ChildInterface[] children, final ChildCareDeductionService deductionService) {
        return deductionService.calculateDeduction(allowedStatuses, globals, children);
    }
}
