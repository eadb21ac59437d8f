/*
 * Expression function that turns a charging-rate name into the rate of the SwissTaxRate value with
 * that name. An empty name or a name that SwissTaxRate.valueOf rejects gives null instead of an
 * error.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.ch.tax.rate.SwissTaxRate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxChargingRateValueFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(TaxChargingRateValueFunction.class.getName());

	public static final String FUNCTION_NAME = "taxChargingRateValue";

	/**
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {
		String chargingRateBo = (String) getParam(0).eval(ctx);
		SwissTaxRate swissTaxRate = null;

		// Only a non-empty name, as judged by StringUtil.isNotEmpty, is looked up; otherwise
		// swissTaxRate stays null.
		if (StringUtil.isNotEmpty(chargingRateBo)) {
			try {
				// An IllegalArgumentException from valueOf is logged only at debug level and
				// leaves swissTaxRate null, so an unknown name fails quietly.
				swissTaxRate = SwissTaxRate.valueOf(chargingRateBo);
			} catch (IllegalArgumentException e) {
				logger.debug("unexpected", e);
			}
		}

		// Every failure path ends here as null, so callers cannot tell an empty name from an
		// unknown one.
		return (swissTaxRate == null ? null : swissTaxRate.getRate());
	}

	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(taxChargingRate)";
	}

	/**
	 * @see AbstractFunction#getMandatoryParams()
	 */
	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	/**
	 * @see AbstractFunction#getMaxParams()
	 */
	@Override
	protected int getMaxParams() {
		return 1;
	}

	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

}
