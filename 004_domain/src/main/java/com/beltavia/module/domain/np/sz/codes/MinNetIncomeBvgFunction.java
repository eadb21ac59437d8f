package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.RuntimeContext;
import com.beltavia.core.domain.expression.impl.BaseFunction;
import com.beltavia.core.util.NumberUtil;
import com.beltavia.module.domain.np.rates.SocialInsuranceRates;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Minimum net income for BVG.
 */
public class MinNetIncomeBvgFunction extends BaseFunction {
	public static final String FUNCTION_NAME = "minNetIncomeBVG_SZ";

	private static final Logger LOG = LoggerFactory.getLogger(MinNetIncomeBvgFunction.class);

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMaxParams() {
		return 0;
	}

	@Override
	protected int getMandatoryParams() {
		return 0;
	}

	@Override
	protected Object evaluate(RuntimeContext runtimeContext) {
		BigDecimal avsRate = SocialInsuranceRates.AHV_RATE;
		avsRate = avsRate.add(SocialInsuranceRates.IV_RATE);
		avsRate = avsRate.add(SocialInsuranceRates.EO_RATE);
		avsRate = avsRate.add(SocialInsuranceRates.ADDITIONAL_RATE);
		avsRate = avsRate.multiply(NumberUtil.RATE_FACTOR);
		return SocialInsuranceRates.MIN_GROSS_INCOME_BVG.multiply(BigDecimal.ONE.subtract(avsRate));
	}

	@Override
	public String usage() {
		return getFunctionName() + "()";
	}
}
