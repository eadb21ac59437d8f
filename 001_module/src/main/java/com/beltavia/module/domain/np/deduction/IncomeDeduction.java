/*
 * Exposes incomeDeduction and is the base for variants that only swap the allowed-type set.
 * evaluate builds the globals, revenue from argument 1, children from argument 2 and supported
 * persons from argument 3. It looks up an IncomeDeductionCalculator for the globals and passes all
 * of these, together with getAllowedTypes, to it. Because evaluate is final and calls the
 * overridable getAllowedTypes, subclasses can change only which types are sent. Failures of any
 * kind are logged and yield null, as does a missing calculator.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomeDeduction extends
		AbstractTaxRegistryFunction<IncomeDeductionCalculator> {

	private static final Logger log = LoggerFactory
			.getLogger(IncomeDeduction.class);

	/**
	 * Holds only STANDARD; subclasses substitute their own set by overriding getAllowedTypes
	 * rather than by editing this one.
	 */
	private final Set<IncomeDeductionCalculator.Type> allowedTypes = new HashSet<IncomeDeductionCalculator.Type>();

	{
		allowedTypes.add(IncomeDeductionCalculator.Type.STANDARD);
	}

	@Override
	public String getFunctionName() {
		return functionName;
	}

	public String usage() {
		return getFunctionName() + "(" + "globalsIntf" + ", " + "revenueIntf"
				+ ", " + "childIntf" + ", " + "supportedPersonsIntf"
				+ " [, " + "targetCanton" + "])";
	}

	public static final String functionName = "incomeDeduction";

	protected Set<IncomeDeductionCalculator.Type> getAllowedTypes() {
		return allowedTypes;
	}

	/**
	 * Returns an immutable empty set; because the method is protected and not final, a subclass
	 * may override it to supply child types.
	 */
	protected Set<ChildDeductionCalculator.Type> getAllowedChildTypes() {
		return Collections.emptySet();
	}

	protected final Object evaluate(final DomainContext context) {
		try {
			final GlobalsInterface globalsIntf = createGlobalsInterface(context);
			final RevenueInterface revenue = createRevenueBridge(1, context);
			final ChildInterface[] childBridges = createChildBridges(2, context);
			// Supported persons come from argument index 3, which is the fourth argument in the
			// usage order.
			final InsuranceSupportedPerson[] supports = createSupportedPersonBridges(3 , true, context);

			IncomeDeductionCalculator deduction = getService(getServiceClass(), context,
					globalsIntf);

			// A null service skips the calculation and falls through to the null return.
			if (deduction != null) {
				return deduction.calculate(getAllowedTypes(), globalsIntf,
						revenue, childBridges, supports);
			}

		} catch (Throwable t) {
			// Any Throwable, including one from a bridge builder or from the calculator, is logged
			// as a warning, and the method then returns null.
			log.warn("Unexpected", t);
		}

		return null;
	}

	@Override
	protected Class getServiceClass() {
		return IncomeDeductionCalculator.class;
	}

	@Override
	protected int getMandatoryParams() {
		// Three arguments are mandatory and up to five are accepted.
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 5;
	}

}
