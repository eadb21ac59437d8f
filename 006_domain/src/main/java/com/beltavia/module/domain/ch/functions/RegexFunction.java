/*
 * Expression function that evaluates a value and a regular expression and reports whether the
 * entire value matches. The result is a three-state Boolean: TRUE, FALSE or null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegexFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(RegexFunction.class);

	public static final String FUNCTION_NAME = "regex";

	@Override
	protected final Object evaluate(DomainContext ctx) {
		String value = (String) getParam(0).eval(ctx);
		String regex = (String) getParam(1).eval(ctx);

		return regexMatches(value, regex);
	}
	
	/**
	 * String.matches needs the whole value to match, so "abc" against "b" is FALSE while "abc"
	 * against ".b." is TRUE. Empty inputs give null, and so does any exception such as a malformed
	 * pattern, which is also logged at warn level.
	 */
	public static Boolean regexMatches(String value, String regex) {
		if (StringUtil.isEmpty(value) || StringUtil.isEmpty(regex)) {
			return null;
		}
		try {
			boolean matches = value.matches(regex);
			return matches ? Boolean.TRUE : Boolean.FALSE;
		} catch (Exception e) {
			logger.warn("unexpected", e);
			return null;
		}
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(value, regex)";
	}

	@Override
	public int getMandatoryParams() {
		return 2;
	}

	@Override
	public int getMaxParams() {
		return 2;
	}
}
