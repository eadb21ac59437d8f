/*
 * Exposes childSupportCount, which asks a ChildSupportDeductionCalculator to count children from
 * the globals and child interfaces and returns that value as the function result.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildSupportDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildSupportCount extends ChildBaseFunction<ChildSupportDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(ChildSupportCount.class);

    public static final String functionName = "childSupportCount";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    protected Class<ChildSupportDeductionCalculator> getServiceClass() {
        return ChildSupportDeductionCalculator.class;
    }

    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globalsIntf, final ChildInterface[] childInterfaces,
                               final ChildSupportDeductionCalculator deduction) {

        // Unlike childCount, no deduction type is passed to the calculator here, and the context
        // parameter is ignored.
        return deduction.countChildren(globalsIntf, childInterfaces);
    }
}
