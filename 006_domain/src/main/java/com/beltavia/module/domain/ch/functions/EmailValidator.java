/*
 * Checks a single string argument against an email pattern as the expression function emailValid.
 * The result is true, false, or null for blank input.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.regex.Pattern;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.apache.commons.lang.StringUtils;

public class EmailValidator extends AbstractFunction {

	public static final String FUNCTION_NAME = "emailValid";

	private static final Pattern EMAIL_PATTERN =
			Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(email)";
	}

	@Override
	protected Object evaluate(DomainContext ctx) {
		// A non-string argument fails this cast.
		String email = (String) getParam(0).eval(ctx);
		if (StringUtils.isBlank(email)) {
			// Null or blank input yields null, not false.
			return null;
		}
		// Surrounding whitespace is trimmed before matching.
		return Boolean.valueOf(EMAIL_PATTERN.matcher(email.trim()).matches());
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
