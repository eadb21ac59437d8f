/*
 * Exposes a named function, childCareHomeDeduction, that delegates to a ChildCareDeductionService
 * calculator and allows only the PARENTAL deduction type. The constructor fills the allowed-type
 * set. compute passes that set, the globals and the child interfaces to the calculator and returns
 * its result unchanged.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCareHomeDeduction extends ChildBaseFunction<ChildCareDeductionService> {

    private static final Logger log = LoggerFactory.getLogger(ChildCareHomeDeduction.class);

    public static final String functionName = "childCareHomeDeduction";

    public ChildCareHomeDeduction() {
        // The allowedTypes field initializer runs before this constructor body, so the set already
        // exists here even though it is declared further down.
        allowedTypes.add(ChildCareDeductionService.Type.PARENTAL);
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Owned by each instance and not changed after construction; compute reads it on every call.
     */
    private final Set<ChildCareDeductionService.Type> allowedTypes = new HashSet<ChildCareDeductionService.Type>();

    @Override
    protected Class<ChildCareDeductionService> getServiceClass() {
        return ChildCareDeductionService.class;
    }

    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globalsIntf, final ChildInterface[] childInterfaces,
                               final ChildCareDeductionService deduction) {
        return deduction.calculate(allowedTypes, globalsIntf, childInterfaces);
    }
}
