/*
 * Pulls a numeric identifier out of free text in two passes. A locating pattern first finds its
 * first match; by default that is "VNr", optional whitespace, 1 to 9 digits and an optional
 * whitespace character. The first run of 1 to 9 digits inside that match is then returned as a
 * String. A null text or no match at either step gives null.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtractValor extends AbstractFunction {

	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory
			.getLogger(ExtractValor.class);

	/**
	 * The default locating pattern is compiled once per class and reused by every evaluation
	 * without a valid custom pattern.
	 */
	private static Pattern VNR_PATTERN = Pattern
			.compile("VNr\\s*\\d{1,9}\\s?");

	private static Pattern NUMBER_PATTERN = Pattern
			.compile("\\d{1,9}");

	public static final String FUNCTION_NAME = "extractValor";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}

	public String usage() {
		return getFunctionName() + "(searchStr [, vnrPattern])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		Pattern vnrPattern = VNR_PATTERN;

		if (getParamCount() > 1) {
			String restrictionStr = (String) getParam(1).eval(context);
			// A null or blank second parameter keeps the default, and a string that fails to
			// compile is ignored so the default applies as well.
			if (restrictionStr != null && restrictionStr.trim().length() > 0) {
				try {
					vnrPattern = Pattern.compile(restrictionStr);
				} catch (Exception e) {
					// ignore
				}
			}
		}

		// The search text is evaluated only after the pattern is chosen; a null text skips
		// matching and returns null.
		String searchStr = (String) getParam(0).eval(context);
		if (searchStr != null) {
			Matcher m = vnrPattern.matcher(searchStr);
			if (m.find()) {
				// The digit pass also applies to custom patterns. Text "ref VNr 123456 x" yields
				// "123456", and a custom pattern whose match is "AB12CD345" yields "12".
				Matcher m2 = NUMBER_PATTERN.matcher(m.group());
				if (m2.find()) {
					return m2.group();
				}
			}
		}
		return null;
	}
}
