/*
 * Expression function that tests whether its single string argument has the shape of an account
 * number. The shape is two digits, a hyphen, one to six digits, a hyphen and one digit. The result
 * is TRUE or FALSE, or null when there is no value.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostAccountValidFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(PostAccountValidFunction.class);

	public static final String ACCOUNT_PATTERN = "\\d\\d-\\d{1,6}-\\d";

	public static final String FUNCTION_NAME = "postAccountValid";

	@Override
	protected Object evaluate(DomainContext context) {
		String number = (String) getParam(0).eval(context);
		// When StringUtil.isEmpty reports the input empty, the result is null rather than FALSE,
		// so callers can tell a missing value from a malformed one.
		if (StringUtil.isEmpty(number)) {
			return null;
		}
		Pattern p = Pattern.compile(ACCOUNT_PATTERN);
		Matcher m = p.matcher("");
		m.reset(number);
		boolean matches = m.find();
		// find() accepts a match anywhere in the string, so comparing the matched text with the
		// whole input is what rejects extra characters: for "x12-345-6" find yields "12-345-6",
		// which differs from the input, giving FALSE.
		if (matches && number.equals(m.group(0))) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}


	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(number)";
	}

	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 1;
	}
}
