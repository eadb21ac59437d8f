/*
 * Computes the family deduction for a single parent from three parameters: a globals interface,
 * the children and an income amount. evaluate builds bridges for the first two and reads the
 * income as a BigDecimal. It then fetches a FamilyDeduction service through the
 * AbstractTaxRegistryFunction base and asks it to calculate using the DEFAULT kind only.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.model.FamilyDeduction;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single parent family deduction.
 */
public class SingleParentFamilyDeductionFunction extends AbstractTaxRegistryFunction<FamilyDeduction> {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(SingleParentFamilyDeductionFunction.class);
	
	public static final String FUNCTION_NAME = "singleParentFamilyDeduction";

	/**
	 * A per-instance set that the constructor fills with DEFAULT alone; it is passed as the kind
	 * filter on every call.
	 */
	private final Set<FamilyDeduction.Kind> defaultKinds = new HashSet<>();

	public SingleParentFamilyDeductionFunction() {
		defaultKinds.add(FamilyDeduction.Kind.DEFAULT);
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected Class<FamilyDeduction> getServiceClass() {
		return FamilyDeduction.class;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(globalsInterface, childInterface, income)";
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
	protected Object evaluate(DomainContext runtimeContext) {

		GlobalsInterface mc = createGlobalsInterface(runtimeContext);
		ChildInterface[] children = createChildBridges(1, runtimeContext);
		// The third parameter must evaluate to a BigDecimal or null, or the cast throws
		// ClassCastException.
		BigDecimal income = (BigDecimal)getParam(2).eval(runtimeContext);

		// get config
		FamilyDeduction dm = (FamilyDeduction) getService(getServiceClass(), runtimeContext, mc);

		// When the registry yields no service for this context, the function returns null instead
		// of a deduction. The last argument to calculate is always null.
		if (dm != null) {
			return dm.calculate(defaultKinds, mc, children, income, null);
		}

		return null;
	}


}
