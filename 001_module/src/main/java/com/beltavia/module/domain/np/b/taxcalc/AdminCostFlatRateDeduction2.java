/*
 * Delegates the flat rate deduction for an already known tax value flat base to the
 * SecuritiesCalculator. Parameter 1 is read as a BigDecimal base and parameter 2, when given, as a
 * mode string. Both go unchanged to the calculator together with the globals model, which also
 * selects the service. There is no catch block here, so evaluation errors reach the caller.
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
 * Administration cost flat rate deduction based on a tax value flat base
 */
public class AdminCostFlatRateDeduction2 extends
		AbstractTaxRegistryFunction<SecuritiesCalculator> {

	private static final Logger LOG = LoggerFactory
			.getLogger(AdminCostFlatRateDeduction2.class);

	public static final String FUNCTION_NAME = "adminCostFlatRateDeduction2";

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName()
				+ "(globalsInterface, taxValueFlatBase [, options , targetCanton])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		GlobalsInterface globalModel = createGlobalsInterface(context);

		// A value that is not a BigDecimal fails this cast with ClassCastException before the
		// service is resolved.
		BigDecimal taxValueFlatBase = (BigDecimal) getParam(1).eval(context);

		String mode = null;
		// Mode stays null when only the two mandatory parameters are given; a fourth parameter is
		// allowed but not read here.
		if (getParamCount() > 2) {
			mode = (String) getParam(2).eval(context);
		}

		SecuritiesCalculator service = getService(
				getServiceClass(),
				context,
				globalModel);

		// Null when getService finds no calculator for this globals model.
		if (service != null) {
			return service.adminCostFlatRateDeduction2(globalModel, taxValueFlatBase, mode);
		}
		return null;
	}

	protected Class getServiceClass() {
		return SecuritiesCalculator.class;
	}

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 4;
	}
}
