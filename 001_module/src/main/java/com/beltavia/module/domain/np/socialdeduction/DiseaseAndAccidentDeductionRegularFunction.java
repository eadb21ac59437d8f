/*
 * Computes the regular disease-and-accident deduction by delegating to a HealthDeductionService
 * obtained from the registry. Globals, revenue (parameter 1) and health-cost (parameter 2)
 * interfaces are built from the context first. The service is then looked up with the context and
 * the globals, so it can differ per evaluation. Only the DiseaseAndAccident category is requested,
 * in Regular mode.
 */
package com.beltavia.module.domain.np.socialdeduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.HealthCostsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.service.HealthDeductionService;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiseaseAndAccidentDeductionRegularFunction extends AbstractTaxRegistryFunction<HealthDeductionService>
{
	private static final Logger logger = LoggerFactory.getLogger(DiseaseAndAccidentDeductionRegularFunction.class);
	
	public final static String FUNCTION_NAME = "diseaseAndAccidentDeductionRegular";
	
	//-----------------------------------

	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}

	//-----------------------------------

	public String usage()
	{
		return getFunctionName() + "(globalsIntf, revenueIntf, healthCostsIntf [, targetCanton = null])";
	}

	//-----------------------------------

	@Override
	protected final Object evaluate(DomainContext context)
	{
		try
		{
			GlobalsInterface gblIntf = createGlobalsInterface(context);
			RevenueInterface rgBridge = createRevenueBridge(1, context);
			HealthCostsInterface hcIntf = createHealthCostsBridge(2, context);

			// No service found for this context and globals yields null instead of a deduction.
			HealthDeductionService service = getService(getServiceClass(), context, gblIntf);
			if (service == null) return null;

			// A singleton category set limits the service to this one deduction type, so other
			// health categories are not added into the result.
			return service.calculateDeduction(Collections.singleton(HealthDeductionService.Category.DiseaseAndAccident), gblIntf, rgBridge, hcIntf, HealthDeductionService.Mode.Regular);
		}
		catch (Throwable t)
		{
			// Any failure, including errors from building the bridges or from the service, is
			// logged and turned into null, so the caller never sees an exception.
			logger.warn("Unexpected", t);
			return null;
		}
	}

	//-----------------------------------

	@Override
	protected int getMandatoryParams()
	{
		// Three mandatory interfaces; the fourth parameter, the target canton, is optional per
		// usage.
		return 3;
	}

	@Override
	protected int getMaxParams()
	{
		return 4;
	}

	//-----------------------------------

	@Override
	protected Class<HealthDeductionService> getServiceClass()
	{
		// Tells the base class which service type to fetch from the registry in getService.
		return HealthDeductionService.class;
	}

}
