/*
 * Reports the maximum deduction for external child care as a BigDecimal. evaluate builds the
 * globals view and gets a ChildCareDeductionService for it from the base class. It casts the
 * service parameters to ChildCareParameters and reads getMaxExternalCareDeduction. A missing
 * service or any thrown error, a failed cast included, yields null with a logged warning for
 * thrown errors.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.ChildCareParameters;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaxChildExternalCareDeductionFunction extends AbstractTaxRegistryFunction<ChildCareDeductionService> {
	private static final Logger logger = LoggerFactory.getLogger(MaxChildExternalCareDeductionFunction.class);
	public static final String FUNCTION_NAME = "maxChildExternalCareDeduction";

	public MaxChildExternalCareDeductionFunction() {
	}

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + "(globalsInterface [, cantonCode])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface moduleContext = createGlobalsInterface(context);
			ChildCareDeductionService taxService = getService(getServiceClass(), context, moduleContext);
			if (taxService == null) {
				return null;
			}
			return BigDecimal.valueOf(((ChildCareParameters)taxService.getParameters()).getMaxExternalCareDeduction());
		} catch (Throwable e) {
			logger.warn("Unexpected", e);
			return null;
		}
	}

	@Override
	protected boolean acceptsArgument(DomainContext context, Argument argument) {
		// Any argument from the interface named child is accepted, and from the globals only
		// IsCouple is accepted here; every other argument, including other globals fields, falls
		// through to the base class rule.
		final InterfaceField argumentInterface = resolveInterface(argument.getInterfaceName(), argument.getName());
		if ("child".equals(argument.getInterfaceName())) {
			return true;
		}
		if (argumentInterface instanceof GlobalsInterface.Field) {
			switch ((GlobalsInterface.Field)argumentInterface) {
			case IsCouple:
				return true;
			default:
			}
		}
		return super.acceptsArgument(context, argument);
	}

	@Override
	protected int getMandatoryParams() {
		// The globals argument is required; a second, the canton code in usage, is optional.
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}

	@Override
	protected Class<ChildCareDeductionService> getServiceClass() {
		return ChildCareDeductionService.class;
	}

}
