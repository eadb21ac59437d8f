/*
 * Asks the SecuritiesCalculator for the declared tax-free share of lottery proceeds over the
 * securities at argument position 1. Building the globals model, wrapping the securities and
 * resolving the service all happen inside one try block. Any Throwable, Errors included, is
 * therefore logged as a warning and turned into null, the same result as a missing service.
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
 * Steuerfreier Anteil Lotteriegewinne / Declared value: lottery proceeds
 */
public class DeclaredTaxFreeLotteryIncome extends
		AbstractTaxRegistryFunction<SecuritiesCalculator> {
	private static final Logger LOG = LoggerFactory
			.getLogger(DeclaredTaxFreeLotteryIncome.class);

	public static final String FUNCTION_NAME = "declaredTaxFreeLotteryIncome";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface globalModel = createGlobalsInterface(context);
			Security[] securities = createSecurityBridges(1, context);
			SecuritiesCalculator service = getService(
					getServiceClass(),
					context,
					globalModel);

			if (service == null) {
				return null;
			}
			// The securities array comes from the position-1 argument; the globals model is passed
			// both here and to getService.
			return service.declaredTaxFreeLotteryIncome(globalModel, securities);
		} catch (Throwable e) {
			LOG.warn("Unexpected", e);
			return null;
		}
	}

	/**
	 * The annotation shows the base class declares this hook; the other calculator functions in
	 * this package redefine it with the same signature.
	 */
	@Override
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
