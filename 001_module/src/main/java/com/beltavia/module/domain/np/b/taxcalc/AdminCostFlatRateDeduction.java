/*
 * Exposes the securities calculator's administration cost flat rate deduction as an expression
 * function. It builds a globals model from the context, wraps the entity argument at position 1 as
 * securities, resolves the SecuritiesCalculator for that model and delegates to it. A missing
 * service gives null, and any Throwable on the way is logged as a warning and also gives null.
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
 * Administration cost flat rate deduction
 */
public class AdminCostFlatRateDeduction extends AbstractTaxRegistryFunction<SecuritiesCalculator> {

	private static final Logger LOG = LoggerFactory
			.getLogger(AdminCostFlatRateDeduction.class);

	public static final String FUNCTION_NAME = "adminCostFlatRateDeduction";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName()
				+ "(globalsInterface, securityIntf [, targetCanton])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface globalModel = createGlobalsInterface(context);
			// Position 1 is the securityIntf slot of usage(); the optional targetCanton slot is
			// not read in this method.
			Security[] securities = createSecurityBridges(1, context);

			SecuritiesCalculator service = getService(
					getServiceClass(),
					context,
					globalModel);

			if (service == null) {
				return null;
			}
			// The middle argument is passed as null, so only the globals model and the securities
			// reach the calculator.
			return service.adminCostFlatRateDeduction(globalModel, null, securities);
		} catch (Throwable e) {
			LOG.warn("Unexpected", e);
			return null;
		}
	}

	/**
	 * Hook from AbstractTaxRegistryFunction naming the service type that getService resolves.
	 */
	protected Class getServiceClass() {
		return SecuritiesCalculator.class;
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
