/*
 * Exposes educationCostDeduction, which passes the globals and child interfaces, with an
 * allowed-type set, to an EducationCostDeductionCalculator and returns its result. The set holds
 * ChildDeductionCalculator.Type values rather than a type belonging to the education calculator,
 * and its only entry is STANDARD.
 */
package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.EducationCostDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EducationCostDeduction extends ChildBaseFunction<EducationCostDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(EducationCostDeduction.class);

    public static final String functionName = "educationCostDeduction";

	public EducationCostDeduction() {
		// This runs after the allowedTypes field initializer, even though the declaration comes
		// later in the source.
		allowedTypes.add(ChildDeductionCalculator.Type.STANDARD);
	}

    private final Set<ChildDeductionCalculator.Type> allowedTypes = new HashSet<ChildDeductionCalculator.Type>();

    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    protected Class<EducationCostDeductionCalculator> getServiceClass() {
        return EducationCostDeductionCalculator.class;
    }

    @Override
    protected Object compute(final DomainContext context, final GlobalsInterface globalsIntf, final ChildInterface[] childInterfaces,
            final EducationCostDeductionCalculator deduction) {

        // The context parameter is not used; only the type set, the globals and the children reach
        // the calculator.
        return deduction.calculate(allowedTypes, globalsIntf, childInterfaces);
    }
}
