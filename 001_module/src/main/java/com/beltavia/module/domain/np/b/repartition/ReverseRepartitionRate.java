/*
 * Computes the repartition rate from the target canton's side: parameter 0 is the target and
 * parameter 2 the base canton or "AU". The checks run in a fixed order. An empty target gives
 * null, and agricultural use gives 80 for "UR" and 100 otherwise. An "AU" base with one of eight
 * listed targets gives 100, and only then is the cantonal table consulted.
 */
package com.beltavia.module.domain.np.b.repartition;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.np.tax.TaxRateTable;
import com.beltavia.module.domain.np.tax.TaxRateTable.TaxLevel;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseRepartitionRate extends AbstractFunction {
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory
			.getLogger(ReverseRepartitionRate.class);

	public static final String FUNCTION_NAME = "reverseRepartitionRate";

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
				+ "(targetCanton [, agriculturalUse = false, baseCantonOrAU = null])";
	}

	@Override
	protected Object evaluate(DomainContext context) {
		String targetCanton = (String) getParam(0).eval(context);
		// Absent optional parameters default to false and null; a null flag value is treated like
		// false by the TRUE check.
		Boolean agriculturalUse = getParamCount() > 1 ? (Boolean) getParam(1).eval(context)
				: Boolean.FALSE;
		String baseCantonOrAu = getParamCount() > 2 ? (String) getParam(2).eval(context) : null;

		if (StringUtil.isEmpty(targetCanton)) {
			return null;
		}
		if (Boolean.TRUE.equals(agriculturalUse)) {
			return BigDecimal.valueOf("UR".equalsIgnoreCase(targetCanton) ? 80
					: 100);
		}
		// ZG is in this list, so an "AU" base with target ZG returns 100 here and never reaches
		// the ZG branch below.
		if ("AU".equalsIgnoreCase(baseCantonOrAu)
				&& ("FR".equalsIgnoreCase(targetCanton)
						|| "SO".equalsIgnoreCase(targetCanton)
						|| "ZG".equalsIgnoreCase(targetCanton)
						|| "ZH".equalsIgnoreCase(targetCanton)
						|| "NE".equalsIgnoreCase(targetCanton)
						|| "SG".equalsIgnoreCase(targetCanton)
						|| "AG".equalsIgnoreCase(targetCanton) || "TI"
							.equalsIgnoreCase(targetCanton))) {
			return BigDecimal.valueOf(100);
		}
		// For target ZG the cantonal rate is looked up under the base code, not the target. For
		// example, target "ZG" with base "LU" queries the cantonal rate for "LU".
		if ("ZG".equalsIgnoreCase(targetCanton)) {
			return TaxRateTable.taxRateByCanton(TaxLevel.Cantonal,
					baseCantonOrAu);

		} else {
			return TaxRateTable
					.taxRateByCanton(TaxLevel.Cantonal, targetCanton);
		}
	}
}
