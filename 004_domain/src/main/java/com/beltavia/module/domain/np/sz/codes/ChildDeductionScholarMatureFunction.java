/*
 * Computes the child deduction for children of either the ADULT or the SCHOLAR type. The base
 * class supplies the ChildDeductionCalculator service, context, revenue and children, and compute
 * passes them to the calculator with a fixed two-element type filter.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.np.deduction.RevenueChildBaseFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ChildInterface deduction for adult and scholar children.
 */
public class ChildDeductionScholarMatureFunction extends RevenueChildBaseFunction<ChildDeductionCalculator> {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(ChildDeductionScholarMatureFunction.class);

	public static final String FUNCTION_NAME = "childDeductionScholarMature";
	/**
	 * Filled once in the static initializer and shared across instances. To widen or narrow the
	 * deduction, edit this set rather than compute.
	 */
	private static final Set<ChildDeductionCalculator.Type> MATURE_TYPES;
	static {
		MATURE_TYPES = new HashSet<>();
		MATURE_TYPES.add(ChildDeductionCalculator.Type.ADULT);
		MATURE_TYPES.add(ChildDeductionCalculator.Type.SCHOLAR);
	}
	
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected Class<ChildDeductionCalculator> getServiceClass() {
		return ChildDeductionCalculator.class;
	}

	@Override
	protected Object compute(DomainContext runtimeContext, GlobalsInterface calcContext, RevenueInterface deductionTo, ChildInterface[] children, ChildDeductionCalculator deductionMethod) {
		// The only difference from childDeductionScholarImmature is this type set; runtimeContext
		// is not passed to the calculator.
		return deductionMethod.calculate(MATURE_TYPES, calcContext, deductionTo, children);
	}
}
