package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.RuntimeContext;
import com.beltavia.module.domain.np.base.DeductionFunction;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.socialdeduction.model.Child;
import com.beltavia.utc.calc.socialdeduction.model.FamilyDeduction;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single parent family deduction.
 */
public class SingleParentFamilyDeductionFunction extends DeductionFunction<FamilyDeduction> {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(SingleParentFamilyDeductionFunction.class);
	
	public static final String FUNCTION_NAME = "singleParentFamilyDeduction";

	private final Set<FamilyDeduction.Kind> defaultKinds = new HashSet<>();

	public SingleParentFamilyDeductionFunction() {
		defaultKinds.add(FamilyDeduction.Kind.DEFAULT);
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected Class<FamilyDeduction> getCalcClass() {
		return FamilyDeduction.class;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(globalsInterface, childInterface, income)";
	}

	@Override
	protected int getMandatoryParams() {
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

	@Override
	protected Object evaluate(RuntimeContext runtimeContext) {

		CalcContext mc = getCalcContext(runtimeContext);
		Child[] children = getChildren(1, runtimeContext);
		BigDecimal income = (BigDecimal)param(2).eval(runtimeContext);

		// get config
		FamilyDeduction dm = (FamilyDeduction) getCalculation(getCalcClass(), runtimeContext, mc);

		if (dm != null) {
			return dm.calculate(defaultKinds, mc, children, income, null);
		}

		return null;
	}


}
