/*
 * Returns a fixed amount, THRESHOLD_21510 times one minus the sum of four TaxConstants rates,
 * where the summed rate is first scaled by DecimalMath.PERCENT_FACTOR. The function takes no
 * parameters and does not read the runtime context.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.np.tax.TaxConstants;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Minimum net income for BVG.
 */
public class MinNetIncomeBvgFunction extends AbstractFunction {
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
	protected Object evaluate(DomainContext runtimeContext) {
		BigDecimal avsRate = TaxConstants.RATE_4_35;
		avsRate = avsRate.add(TaxConstants.RATE_0_70);
		avsRate = avsRate.add(TaxConstants.RATE_0_25);
		avsRate = avsRate.add(TaxConstants.RATE_1_10);
		// The rates are added as raw constants and scaled with PERCENT_FACTOR only once, after
		// summing, so any further rate must be added before this line.
		avsRate = avsRate.multiply(DecimalMath.PERCENT_FACTOR);
		return TaxConstants.THRESHOLD_21510.multiply(BigDecimal.ONE.subtract(avsRate));
	}

	@Override
	public String usage() {
		return getFunctionName() + "()";
	}
}
