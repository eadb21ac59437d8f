/*
 * Exposes childDeduction, a child deduction that also takes revenue into account. compute receives
 * the globals, a revenue interface and the child interfaces and hands them, with the allowed-type
 * set, to a ChildDeductionCalculator. Only the STANDARD type is allowed, and it is added in the
 * constructor.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildDeduction extends RevenueChildBaseFunction<ChildDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(ChildDeduction.class);

    public static final String functionName = "childDeduction";

	public ChildDeduction() {
		// This works although the field is declared below, because field initializers run before
		// the constructor body.
		allowedTypes.add(ChildDeductionCalculator.Type.STANDARD);
	}

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final Set<ChildDeductionCalculator.Type> allowedTypes = new HashSet<ChildDeductionCalculator.Type>();

    @Override
    protected Class<ChildDeductionCalculator> getServiceClass() {
        return ChildDeductionCalculator.class;
    }

    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globalsIntf, final RevenueInterface revenue,
                               final ChildInterface[] childInterfaces, final ChildDeductionCalculator deduction) {

        // The argument order differs from the compute parameters: the types and globals come
        // first, then revenue, then the children.
        return deduction.calculate(allowedTypes, globalsIntf, revenue, childInterfaces);
    }
}
