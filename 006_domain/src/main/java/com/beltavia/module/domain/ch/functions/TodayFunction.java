/*
 * Expression function with no arguments that returns a new java.util.Date holding the current
 * instant on every evaluation, so two calls within one expression can return different times.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.Date;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TodayFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(TodayFunction.class);

	public static final String FUNCTION_NAME = "today";

	/**
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {
		// The value carries the current time of day, not midnight, so comparing it with a pure
		// date can fail on the same day unless the caller drops the time part.
		return new Date();
	}

	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "()";
	}

	/**
	 * @see AbstractFunction#getMandatoryParams()
	 */
	@Override
	protected int getMandatoryParams() {
		return 0;
	}

	/**
	 * @see AbstractFunction#getMaxParams()
	 */
	@Override
	protected int getMaxParams() {
		return 0;
	}

	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}
}
