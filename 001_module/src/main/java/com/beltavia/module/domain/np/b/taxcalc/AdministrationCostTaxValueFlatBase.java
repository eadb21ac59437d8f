/*
 * Returns the calculator's tax value base for the administration cost flat rate, computed over the
 * securities referenced at argument position 1. The globals model built from the context both
 * locates the SecuritiesCalculator and is passed into the calculation. Without a service the
 * result is null, and exceptions are not caught here.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.tax.securities.SecuritiesCalculator;
import com.beltavia.utc.calc.tax.securities.Security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltungskosten / Basis für Pauschalabzug / tax value with adjusted administration cost flat rate base 
 */
public class AdministrationCostTaxValueFlatBase extends
		AbstractTaxRegistryFunction<SecuritiesCalculator> {

	private static final Logger LOG = LoggerFactory
			.getLogger(AdministrationCostTaxValueFlatBase.class);

	public static final String FUNCTION_NAME = "administrationCostTaxValueFlatBase";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		GlobalsInterface globalModel = createGlobalsInterface(context);
		// Position 1 matches the securityIntf slot described by usage().
		Security[] securities = createSecurityBridges(1, context);
		SecuritiesCalculator service = getService(getServiceClass(),
				context,
				globalModel);

		if (service != null) {
			return service.administrationCostTaxValueFlatBase(globalModel, securities);
		}
		return null;
	}

	protected Class getServiceClass() {
		return SecuritiesCalculator.class;
	}

	public String usage() {
		return getFunctionName()
				+ "(globalsInterface, securityIntf [, targetCanton])";
	}

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}
}
