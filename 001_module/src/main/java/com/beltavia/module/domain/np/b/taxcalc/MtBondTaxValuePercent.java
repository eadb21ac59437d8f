/*
 * Computes a bond's tax value as a percentage of 100 from the tax year, interest rate and expiry
 * date. The value is reduced when the rate is below 0.25 and the bond expires by one of nine
 * yearly reference dates. Each reference date is 1 July of a year after the tax year, and the
 * discount grows by (0.25 − rate) per step.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax value percent of a bond depending on interest rate and expiry date
 */
public class MtBondTaxValuePercent extends AbstractFunction {
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory
			.getLogger(MtBondTaxValuePercent.class);

	public static final String FUNCTION_NAME = "mtBondTaxValuePercent";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMandatoryParams() {
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(taxYear, interestRate, expiryDate)";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		BigDecimal year = (BigDecimal) getParam(0).eval(context);
		BigDecimal interestRate = (BigDecimal) getParam(1).eval(context);
		Date expiryDate = (Date) getParam(2).eval(context);

		// Any null parameter skips the calculation and gives 100.
		if (year != null && interestRate != null && expiryDate != null) {
			BigDecimal fullPercent = new BigDecimal("0.25");
			BigDecimal diff = fullPercent.subtract(interestRate);
			// Only a positive gap triggers a discount; a rate of 0.25 or more gives 100.
			if (diff.compareTo(BigDecimal.ZERO) > 0) {
				// intValue drops any fractional part of the year value.
				int targetYear = year.intValue() + 1;
				// Step i tests 1 July of year Y+1+i for i from 0 to 8; month index 6 is July in
				// GregorianCalendar. The first reference date on or after the expiry sets the
				// discount to gap × i. For example, with rate 0.10 and expiry in spring of Y+3,
				// steps 0 and 1 fail and step 2 matches, giving 100 − 0.15 × 2 = 99.70.
				for (int i = 0; i < 9; i++, targetYear++) {
					Date refDate = new GregorianCalendar(targetYear, 6, 1)
							.getTime();
					// compareTo below 1 means the expiry is on or before the reference date; an
					// expiry before the first reference date gives i = 0 and thus 100.
					if (expiryDate.compareTo(refDate) < 1) {
						BigDecimal discount = diff.multiply(BigDecimal
								.valueOf(i));
						return DecimalMath.HUNDRED
								.subtract(discount);
					}
				}
			}
		}

		// Also reached when the expiry falls after the last reference date, 1 July of Y+9, so such
		// bonds get the full 100.
		return DecimalMath.HUNDRED;
	}
}
