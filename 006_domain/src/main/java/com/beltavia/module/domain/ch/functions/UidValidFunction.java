/*
 * Expression function that checks a company identifier made of three letters and nine digits,
 * optionally against an expected three-letter code. evaluate normalises the input, matches it
 * against uidPattern and compares the letter prefix with an optional second argument. It then
 * passes the three digit groups to checkUidDigits for the check-digit test. Blank input gives
 * null; any mismatch gives FALSE.
 */
package com.beltavia.module.domain.ch.functions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UidValidFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(UidValidFunction.class);

	public static final String FUNCTION_NAME = "uidValid";

	/**
	 * Compiled once per instance and only read afterwards.
	 */
	private final Pattern uidPattern;

	public UidValidFunction() {
		// Letters come first, then three groups of three digits, with an optional hyphen or space
		// after the letters and an optional dot or space between groups, so "ABC-123.456.789" and
		// "ABC123456789" both match.
		uidPattern = Pattern.compile("^([a-zA-Z]{3})[- ]?([0-9]{3})[\\. ]?([0-9]{3})[\\. ]?([0-9]{3})$");
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(uid [, countryCode])";
	}

	@Override
	protected Object evaluate(DomainContext ctx) {
		String uid = (String) getParam(0).eval(ctx);
		if (StringUtils.isBlank(uid)) {
			return null;
		}
		// Letters are upper-cased and plain spaces removed before matching, so "abc 123 456 789"
		// is tested as "ABC123456789"; tabs and other whitespace remain and make the match fail.
		uid = uid.toUpperCase().replaceAll(" ", "");

		final Matcher m = uidPattern.matcher(uid);

		if (!m.matches()) {
			return Boolean.FALSE;
		}

		String countryCodeName = m.group(1);

		if (getParamCount() > 1) {
			String countryCode = (String) getParam(1).eval(ctx);
			if (StringUtils.isNotBlank(countryCode)) {
				// A blank code, or one that is not exactly three characters long, is ignored
				// rather than failing the check.
				if (countryCode.length() != 3) {
					logger.debug("Invalid country code '{}'. Expected format: ISO-Norm 3166-1 Alpha-3. Ignoring invalid country code.", countryCode);
				} else {
					// The expected code is upper-cased, and the captured prefix already is, so the
					// comparison ignores case.
					if (!countryCode.toUpperCase().equals(countryCodeName)) {
						return Boolean.FALSE;
					}
				}
			}
		}

		return checkUidDigits(m.group(2), m.group(3), m.group(4));
	}

	// Modulo-11 check: the first eight digits are weighted, the ninth is the check digit.
	private Object checkUidDigits(String g1, String g2, String g3) {
		// Each group holds exactly three ASCII digits from the pattern, so these parses cannot
		// throw.
		int i0 = Integer.parseInt("" + g1.charAt(0));
		int i1 = Integer.parseInt("" + g1.charAt(1));
		int i2 = Integer.parseInt("" + g1.charAt(2));
		int i3 = Integer.parseInt("" + g2.charAt(0));
		int i4 = Integer.parseInt("" + g2.charAt(1));
		int i5 = Integer.parseInt("" + g2.charAt(2));
		int i6 = Integer.parseInt("" + g3.charAt(0));
		int i7 = Integer.parseInt("" + g3.charAt(1));
		int i8 = Integer.parseInt("" + g3.charAt(2));

		int sum = 0;
		sum += i0 * 5;
		sum += i1 * 4;
		sum += i2 * 3;
		sum += i3 * 2;
		sum += i4 * 7;
		sum += i5 * 6;
		sum += i6 * 5;
		sum += i7 * 4;
		// there is no i8!

		int mod = 11 - (sum % 11);
		// Worked example for digits 12345678 plus a check digit: the sum is 5+8+9+8+35+36+35+32 =
		// 168, and 168 % 11 = 3, so mod = 8 and the ninth digit must be 8. A remainder of 0 gives
		// 11, which maps to check digit 0.
		if (mod == 11) {
			mod = 0;
		}
		// A remainder of 1 gives 10, which no single digit can equal, so every such digit sequence
		// is rejected.
		if (mod == 10) {// the number is invalid
			return Boolean.FALSE;
		}
		if (mod != i8) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}

}
