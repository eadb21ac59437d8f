/*
 * Reports whether the administration cost flat rate deduction is used, by asking the
 * SecuritiesCalculator found for the current globals model. The globals model serves only to
 * locate the service, and the query itself takes no arguments. A missing service or any Throwable
 * gives null.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.tax.securities.SecuritiesCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * hasAdminCostFlatRateDeduction / Verwendung Pauschalabzug
 */
public class HasAdministrationCostFlatRateDeduction extends
		AbstractTaxRegistryFunction<SecuritiesCalculator> {

	private static final Logger LOG = LoggerFactory
			.getLogger(HasAdministrationCostFlatRateDeduction.class);

	public static final String FUNCTION_NAME = "hasAdministrationCostFlatRateDeduction";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface globalModel = createGlobalsInterface(context);
			SecuritiesCalculator service = getService(
					getServiceClass(),
					context,
					globalModel);

			if (service == null) {
				return null;
			}

			// The service answers without the globals model or any securities; only the lookup
			// above depends on them.
			return service.hasAdministrationCostFlatRateDeduction();
		} catch (Throwable e) {
			// Every failure, including Errors, is logged at warn level and turned into null, the
			// same value a missing service returns.
			LOG.warn("Unexpected", e);
			return null;
		}
	}

	protected Class getServiceClass() {
		return SecuritiesCalculator.class;
	}

	public String usage() {
		return getFunctionName()
				+ "(globalsInterface [, targetCanton])";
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
