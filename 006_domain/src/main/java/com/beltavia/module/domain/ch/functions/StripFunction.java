/*
 * Expression function of one string argument, read through getParamString with a null default,
 * whose work is done by the public static stripWhitespace so that the same filtering can be called
 * without an expression context.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes all white space characters from string.
 *
 */
public class StripFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(StripFunction.class);

	public static final String FUNCTION_NAME = "strip";
	
	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(string)";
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
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {
		return stripWhitespace(getParamString(ctx, 0, null));
	}

	/**
	 * Keeps each character for which Character.isWhitespace is false, so " a b\t" becomes "ab" and
	 * an all-whitespace input becomes the empty string. Null stays null. The non-breaking space is
	 * not whitespace for Character.isWhitespace, so it is kept.
	 */
	public static String stripWhitespace(String input) {
		if (input == null) {
			return null;
		}
		char[] charArray = input.toCharArray();
		String ret = "";
		for (char c : charArray) {
			if (!Character.isWhitespace(c)) {
				ret = ret + c;
			}
		}
		return ret;
	}
}
