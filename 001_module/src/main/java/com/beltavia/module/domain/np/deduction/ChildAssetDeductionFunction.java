/*
 * Implements childAssetDeduction on top of ChildBaseFunction. The base class builds the globals
 * and child bridges and finds the service; compute() passes them to ChildAssetDeductionService
 * together with a status set that holds only STANDARD.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildAssetDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildAssetDeductionFunction extends ChildBaseFunction<ChildAssetDeductionService> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildAssetDeductionFunction.class);

    public static final String FUNCTION_NAME = "childAssetDeduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    /**
     * Built per instance in the constructor and passed on every compute() call, so adding a type
     * here widens every result of this function.
     */
    private final Set<ChildAssetDeductionService.Type> allowedStatuses = new HashSet<>();

    public ChildAssetDeductionFunction() {
        allowedStatuses.add(ChildAssetDeductionService.Type.STANDARD);
    }

    @Override
    protected Class<ChildAssetDeductionService> getServiceClass() {
        return ChildAssetDeductionService.class;
    }

    /**
     * Reached only after the base class has found a non-null service, so deductionService needs no
     * null check.
     */
    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globals,
            final ChildInterface[] children, final ChildAssetDeductionService deductionService) {
        return deductionService.calculateDeduction(allowedStatuses, globals, children);
    }
}
