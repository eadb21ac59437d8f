/*
 * Computes the child deduction for children of the SCHOLAR type only. The RevenueChildBaseFunction
 * base supplies the ChildDeductionCalculator service, the globals context, the revenue and the
 * child array, and compute passes them on to the calculator with a fixed one-element type filter.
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
 * ChildInterface deduction for scholar children.
 */
public class ChildDeductionScholarImmatureFunction extends RevenueChildBaseFunction<ChildDeductionCalculator> {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(ChildDeductionScholarImmatureFunction.class);

	public static final String FUNCTION_NAME = "childDeductionScholarImmature";
	/**
	 * Built once in the static block and shared by every instance. It holds SCHOLAR alone, unlike
	 * the mature variant, which also admits ADULT.
	 */
	private static final Set<ChildDeductionCalculator.Type> SCHOLAR_TYPES;
	static {
		SCHOLAR_TYPES = new HashSet<>();
		SCHOLAR_TYPES.add(ChildDeductionCalculator.Type.SCHOLAR);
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
		// The calculator receives the type set as its filter; runtimeContext is accepted here but
		// not forwarded.
		return deductionMethod.calculate(SCHOLAR_TYPES, calcContext, deductionTo, children);
	}
}
