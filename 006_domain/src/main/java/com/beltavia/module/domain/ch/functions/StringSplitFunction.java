/*
 * Expression function that splits a string into a modifiable list of tokens with commons-lang
 * StringUtils, optionally capping the number of parts. A null string gives an empty list, and a
 * null separator gives a one-element list holding the whole string.
 */
package com.beltavia.module.domain.ch.functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringSplitFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(StringSplitFunction.class);

	public static final String FUNCTION_NAME = "stringSplit";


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
		return getFunctionName() + "(string, separator [, max])";
	}
	
	/**
	 * @see AbstractFunction#getMaxParams()
	 */
	@Override
	protected int getMaxParams() {
		return 3;
	}

	/**
	 * @see AbstractFunction#getMandatoryParams()
	 */
	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	/**
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {
		String string = (String) getParam(0).eval(ctx);
		String separator = (String) getParam(1).eval(ctx);

		BigDecimal maxD = null;
		if (getParamCount() > 2) {
			// The optional third argument must evaluate to a BigDecimal or the cast fails;
			// intValue later drops any fraction, so 2.9 acts as 2.
			maxD = (BigDecimal) getParam(2).eval(ctx);
		}

		if (string == null) {
			return Collections.emptyList();
		}

		if (separator == null) {
			return Collections.singletonList(string);
		}

		String[] split;
	
		if (maxD == null) {
			// The separator is treated as a set of characters, and adjacent separators count as
			// one, so splitting "a,,b;c" on ",;" yields [a, b, c] with no empty tokens.
			split = StringUtils.split(string, separator);
		} else {			
			// With a positive max, the last element keeps the rest of the string: max 2 on "a,b,c"
			// gives [a, "b,c"]. Zero or a negative max means no limit.
			split = StringUtils.split(string, separator, maxD.intValue());
		}
		
		// The array is copied into an ArrayList so that callers get a list they can modify, unlike
		// the fixed-size view from Arrays.asList.
		List<String> list = new ArrayList<String>(Arrays.asList(split));

		return list;
	}

}
