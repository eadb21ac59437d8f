/*
 * Computes a repartition rate from a code that is either a canton or "AU", with optional
 * agricultural-use flag and target canton. It returns null for an empty code and a fixed 80 or 100
 * for agricultural use. Otherwise it looks the rate up in TaxRateTable at a level chosen from the
 * code.
 */
package com.beltavia.module.domain.np.b.repartition;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.domain.expression.util.CantonUtil;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.np.tax.TaxRateTable;
import com.beltavia.module.domain.np.tax.TaxRateTable.TaxLevel;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepartitionRate extends AbstractFunction {
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory
			.getLogger(RepartitionRate.class);

	public static final String FUNCTION_NAME = "repartitionRate";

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
		return 3;
	}

	@Override
	public String usage() {
		return getFunctionName()
				+ "(cantonCodeOrAU [, agriculturalUse = false, targetCanton = null])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		String cantonCodeOrAu = (String) getParam(0).eval(context);
		// Missing optional parameters default to false and null. A null value of parameter 1 also
		// acts as false, because only Boolean.TRUE passes the check below.
		Boolean agriculturalUse = getParamCount() > 1 ? (Boolean) getParam(1).eval(context)
				: Boolean.FALSE;
		String targetCanton = getParamCount() > 2 ? (String) getParam(2).eval(context) : null;

		if (StringUtil.isEmpty(cantonCodeOrAu)) {
			return null;
		}
		if (Boolean.TRUE.equals(agriculturalUse)) {
			// Agricultural use skips the table even for "AU": "UR" yields 80 and any other
			// non-empty code yields 100.
			return BigDecimal.valueOf("UR".equalsIgnoreCase(cantonCodeOrAu) ? 80
					: 100);
		}

		TaxLevel level = null;

		if ("AU".equalsIgnoreCase(cantonCodeOrAu)) {
			// For "AU" with target BS or SZ, the target's cantonal rate is used instead of the
			// foreign-country rate for "AU".
			if ("BS".equalsIgnoreCase(targetCanton)
					|| "SZ".equalsIgnoreCase(targetCanton)) {
				return TaxRateTable.taxRateByCanton(TaxLevel.Cantonal,
						targetCanton);
			}

			level = TaxLevel.ForeignCountry;
		} else if (CantonUtil.isCanton(CantonUtil.parse(cantonCodeOrAu))) {
			level = TaxLevel.Cantonal;
		}
		return TaxRateTable.taxRateByCanton(level, cantonCodeOrAu);
	}
}
