/*
 * The model function minDate takes exactly two parameters and returns the earlier of two dates
 * through DateUtil.min. Any exception while evaluating, such as a non-Date parameter, is logged as
 * a warning and the result is null.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DateUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the earlier of two dates.
 */
public class FuncMinDate extends AbstractFunction {

	private static final Logger logger = LoggerFactory.getLogger(FuncMinDate.class);

	public static final String NAME = "minDate";

	public FuncMinDate() {
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			// Both parameters are evaluated on each call. A failed Date cast lands in the catch
			// below.
			return DateUtil.min(
				(Date) getParam(0).eval(context), (Date) getParam(1).eval(context));
		} catch (Exception e) {
			logger.warn("unexpected", e);
		}
		return null;
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public String usage() {
		return "minDate(value1, value2)";
	}

	/**
	 * Mandatory and maximum are both 2, so exactly two arguments are accepted.
	 */
	@Override
	public int getMandatoryParams() {
		return 2;
	}

	@Override
	public int getMaxParams() {
		return 2;
	}

}
