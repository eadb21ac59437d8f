/*
 * Passes a gross asset amount for qualified participations in private assets to the
 * SecuritiesCalculator and returns its result. Parameter 1 is read as a BigDecimal and handed over
 * with the globals model, which also selects the service. With no service the result is null, and
 * exceptions are not caught.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.tax.securities.SecuritiesCalculator;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Steuerbares Bruttovermögen qualifizierte Beteiligungen / qualifizierte Beteiligungen in Privatvermögen
 */
public class QualifiedGrossAssetPrivate extends
		AbstractTaxRegistryFunction<SecuritiesCalculator> {
	private static final Logger LOG = LoggerFactory
			.getLogger(QualifiedGrossAssetPrivate.class);

	public static final String FUNCTION_NAME = "qualifiedGrossAssetPrivate";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		GlobalsInterface globalModel = createGlobalsInterface(context);
		// A value that is not a BigDecimal fails this cast with ClassCastException before the
		// service is resolved; a null asset is passed on unchanged.
		BigDecimal asset = (BigDecimal) getParam(1).eval(context);
		SecuritiesCalculator service = getService(
				getServiceClass(),
				context,
				globalModel);

		if (service != null) {
			return service.qualifiedGrossAssetPrivate(globalModel, asset);
		}
		return null;
	}

	protected Class getServiceClass() {
		return SecuritiesCalculator.class;
	}

	public String usage() {
		return getFunctionName()
				+ "(globalsInterface, asset [, targetCanton])";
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
