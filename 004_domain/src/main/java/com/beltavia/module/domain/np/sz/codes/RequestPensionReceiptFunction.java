/*
 * Decides whether this year's value warrants a request by returning true when it is positive and
 * last year's is missing, zero, or more than 1500 away. A missing or non-positive value for this
 * year gives false, and any exception is logged and yields null.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks if this year's value is positive and differs from last year's value by more than a threshold.
 *
 */
public class RequestPensionReceiptFunction extends AbstractFunction {
	private static final Logger LOG = LoggerFactory.getLogger(RequestPensionReceiptFunction.class);

	public static final String FUNCTION_NAME = "requestPensionReceipt";

	private static final double THRESHOLD = 1500.0;

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected Object evaluate(DomainContext runtimeContext) {
		try {
			BigDecimal thisYearValue = getParamBigDecimal(runtimeContext, 0, null);
			BigDecimal lastYearValue = getParamBigDecimal(runtimeContext, 1, null);
			if (thisYearValue == null || thisYearValue.compareTo(BigDecimal.ZERO) <= 0) {
				return Boolean.FALSE;
			}
			else if (lastYearValue == null){
				return Boolean.TRUE;
			}
			else if (lastYearValue.compareTo(BigDecimal.ZERO) == 0) {
				return Boolean.TRUE;
			}
			else {
				// For example, 3000 against 1400 differs by 1600, which is above 1500, so the
				// result is true; a difference of exactly 1500 gives false.
				return thisYearValue.subtract(lastYearValue).abs().doubleValue() > THRESHOLD;
			}
		} catch (Exception ex) {
			LOG.warn("unexpected", ex);
		}
		// Reached only after an exception, so callers get null instead of a Boolean.
		return null;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(thisYearValue, lastYearValue)";
	}
}
