package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.RuntimeContext;
import com.beltavia.module.domain.np.base.child.ChildDeductionFunction;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.DeductionTarget;
import com.beltavia.utc.calc.socialdeduction.model.Child;
import com.beltavia.utc.calc.socialdeduction.model.ChildDeduction;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Child deduction for scholar children.
 */
public class ChildDeductionScholarImmatureFunction extends ChildDeductionFunction<ChildDeduction> {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(ChildDeductionScholarImmatureFunction.class);

	public static final String FUNCTION_NAME = "childDeductionScholarImmature";
	private static final Set<ChildDeduction.ChildStatus> SCHOLAR_TYPES;
	static {
		SCHOLAR_TYPES = new HashSet<>();
		SCHOLAR_TYPES.add(ChildDeduction.ChildStatus.SCHOLAR);
	}
	
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected Class<ChildDeduction> getCalcClass() {
		return ChildDeduction.class;
	}

	@Override
	protected Object evaluate(RuntimeContext runtimeContext, CalcContext calcContext, DeductionTarget deductionTo, Child[] children, ChildDeduction deductionMethod) {
		return deductionMethod.calculate(SCHOLAR_TYPES, calcContext, deductionTo, children);
	}
}
