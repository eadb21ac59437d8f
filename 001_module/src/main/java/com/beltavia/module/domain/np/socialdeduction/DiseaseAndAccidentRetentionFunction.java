/*
 * Computes the disease-and-accident retention amount by delegating to a HealthDeductionService
 * taken from the registry. A globals interface and a revenue bridge from parameter 1 are built
 * from the context. The globals are used both to select the service and to find it. The retention
 * is then calculated from the revenue alone in Default mode.
 */
package com.beltavia.module.domain.np.socialdeduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.socialdeduction.service.HealthDeductionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiseaseAndAccidentRetentionFunction extends AbstractTaxRegistryFunction<HealthDeductionService>
{
	private static final Logger logger = LoggerFactory.getLogger(DiseaseAndAccidentRetentionFunction.class);
	
	public final static String FUNCTION_NAME = "diseaseAndAccidentRetention";
	
	//-----------------------------------

	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}

	//-----------------------------------

	public String usage()
	{
		return getFunctionName() + "(globalsIntf, revenueIntf [, targetCanton = null])";
	}

	//-----------------------------------

	@Override
	protected final Object evaluate(DomainContext context)
	{
		try
		{
			GlobalsInterface gblIntf = createGlobalsInterface(context);
			RevenueInterface rgBridge = createRevenueBridge(1, context);

			HealthDeductionService service = getService(getServiceClass(), context, gblIntf);
			// Without a matching service the result is null rather than zero.
			if (service == null) return null;

			// Unlike the deduction function, no health-cost interface or category set is passed;
			// only the revenue feeds the retention.
			return service.calculateRetention(rgBridge, HealthDeductionService.Mode.Default);
		}
		catch (Throwable t)
		{
			// Every Throwable is logged as a warning and mapped to null, so a failed lookup or
			// calculation looks the same as a missing service.
			logger.warn("Unexpected", t);
			return null;
		}
	}

	//-----------------------------------

	@Override
	protected int getMandatoryParams()
	{
		// Two mandatory interfaces; an optional third parameter, the target canton, raises the
		// maximum to three.
		return 2;
	}

	@Override
	protected int getMaxParams()
	{
		return 3;
	}

	//-----------------------------------

	@Override
	protected Class<HealthDeductionService> getServiceClass()
	{
		return HealthDeductionService.class;
	}

}
