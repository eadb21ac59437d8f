/*
 * Exposes the function childCount, which asks a ChildDeductionCalculator to count children under
 * the STANDARD type and returns that count as the function result.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCount extends ChildBaseFunction<ChildDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(ChildCount.class);

    public static final String functionName = "childCount";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    protected Class<ChildDeductionCalculator> getServiceClass() {
        return ChildDeductionCalculator.class;
    }

    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globalsIntf, final ChildInterface[] childInterfaces,
                               final ChildDeductionCalculator deduction) {

		// The type is fixed in the call rather than held in a set as the deduction functions do,
		// and the context argument is not used.
		return deduction.countChildren(ChildDeductionCalculator.Type.STANDARD, globalsIntf, childInterfaces);
    }
}
