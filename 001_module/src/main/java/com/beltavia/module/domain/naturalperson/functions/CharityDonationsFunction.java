/*
 * Exposes the charity share of the donation deduction as an expression function. evaluate builds a
 * globals view plus revenue and donation bridges from argument positions 1 and 2, and asks the
 * base class for a DonationDeductionService that matches those globals. It then returns that
 * service's calculateDeduction result. A missing service or any thrown error yields null, and
 * thrown errors are also logged as a warning.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.service.DonationDeductionService;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CharityDonationsFunction extends AbstractTaxRegistryFunction<DonationDeductionService> {
	private static final Logger logger = LoggerFactory.getLogger(CharityDonationsFunction.class);
	public static final String FUNCTION_NAME = "charityDonations";

	public CharityDonationsFunction() {
	}

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + "(globalsIntf, revenueIntf, donationsIntf [, targetCanton])";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			GlobalsInterface moduleContext = createGlobalsInterface(context);
			RevenueInterface revenueInterface = createRevenueBridge(1, context);
			DonationsInterface donationsInterface = createDonationsBridge(2, context);
			DonationDeductionService taxService = getService(getServiceClass(), context, moduleContext);
			if (taxService == null) {
				return null;
			}
			// The one-element set limits the calculation to the CHARITY donation type, so no other
			// donation type is requested from the service.
			return taxService.calculateDeduction(Collections.singleton(DonationDeductionService.DonationType.CHARITY), moduleContext, revenueInterface, donationsInterface);
		} catch (Throwable e) {
			logger.warn("Unexpected", e);
			return null;
		}
	}

	@Override
	protected int getMandatoryParams() {
		// Three arguments are required; a fourth, named targetCanton in usage, is optional.
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 4;
	}

	@Override
	protected Class<DonationDeductionService> getServiceClass() {
		return DonationDeductionService.class;
	}

}
