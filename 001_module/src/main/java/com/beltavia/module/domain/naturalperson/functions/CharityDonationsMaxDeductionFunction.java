/*
 * Returns the upper limit of the donation deduction as an expression function. evaluate builds a
 * globals view and a revenue bridge from argument position 1, and gets a DonationDeductionService
 * for those globals from the base class. It then returns calculateMaxDeduction; no donation data
 * is passed, so only globals and revenue feed the limit. A missing service or any thrown error
 * yields null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.service.DonationDeductionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CharityDonationsMaxDeductionFunction extends AbstractTaxRegistryFunction<DonationDeductionService> {
	private static final Logger logger = LoggerFactory.getLogger(CharityDonationsMaxDeductionFunction.class);
	public static final String FUNCTION_NAME = "charityDonationsMaxDeduction";

	public CharityDonationsMaxDeductionFunction() {
	}

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + "(globalsIntf, revenueIntf [, targetCanton])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface moduleContext = createGlobalsInterface(context);
			RevenueInterface revenueInterface = createRevenueBridge(1, context);
			DonationDeductionService taxService = getService(getServiceClass(), context, moduleContext);
			if (taxService == null) {
				return null;
			}
			return taxService.calculateMaxDeduction(moduleContext, revenueInterface);
		} catch (Throwable e) {
			logger.warn("Unexpected", e);
			return null;
		}
	}

	@Override
	protected int getMandatoryParams() {
		// Globals and revenue are required; a third argument, the target canton in usage, is
		// optional.
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

	@Override
	protected Class<DonationDeductionService> getServiceClass() {
		return DonationDeductionService.class;
	}

}
