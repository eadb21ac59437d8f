/*
 * Implements childCareDeduction. ChildBaseFunction supplies the globals, the child bridges and a
 * ChildCareDeductionService, and compute() asks that service for a deduction restricted to the
 * STANDARD type. childCareExternalDeduction and childCareHomeCount use the same service class and
 * differ only in the type they pass.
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

public class ChildCareDeductionFunction extends ChildBaseFunction<ChildCareDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildCareDeductionFunction.class);

    public static final String FUNCTION_NAME = "childCareDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    /**
     * Holds STANDARD alone; the external variant uses THIRD_PARTY with the same service.
     */
    private final Set<ChildCareDeductionService.Type> allowedStatuses = new HashSet<>();

    public ChildCareDeductionFunction() {
        allowedStatuses.add(ChildCareDeductionService.Type.STANDARD);
    }

    @Override
    protected Class<ChildCareDeductionService> getServiceClass() {
        return ChildCareDeductionService.class;
    }

    /**
     * Reached only with the non-null service found by ChildBaseFunction.evaluate().
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final ChildInterface[] children, final ChildCareDeductionService deductionService) {
        return deductionService.calculateDeduction(allowedStatuses, globals, children);
    }
}
