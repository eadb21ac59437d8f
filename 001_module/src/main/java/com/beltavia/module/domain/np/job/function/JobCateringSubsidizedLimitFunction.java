/*
 * Exposes the largest subsidized catering amount as the expression function
 * jobCateringSubsidizedLimit. evaluate builds the globals, revenue and job-expenses views from the
 * context, looks up a CateringService with those globals, and asks it for
 * CateringService.Type.MAX_SUBSIDIZED. The same globals object is passed to both the lookup and
 * the calculation.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.expenses.job.JobExpenses;
import com.beltavia.utc.calc.job.service.CateringService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobCateringSubsidizedLimitFunction extends JobFunction<CateringService>
{
	private static final Logger logger = LoggerFactory.getLogger(JobCateringSubsidizedLimitFunction.class);

	//-----------------------------------

	public static String FUNCTION_NAME = "jobCateringSubsidizedLimit";
	
	//-----------------------------------
	
	@Override
	protected Class<CateringService> getServiceClass()
	{
		return CateringService.class;
	}

	//-----------------------------------
	
	@Override
	protected int getMaxParams()
	{
		return 4;
	}
	
	@Override
	protected int getMandatoryParams()
	{
		// With three mandatory and four maximal parameters, a call takes three or four arguments,
		// as usage() shows.
		return 3;
	}

	//-----------------------------------
		
	public String usage()
	{
		return getFunctionName() + "(globalsInterface, revenueInterface, jobExpensesInterface [, cantonCode])";
	}

	//-----------------------------------
	
	@Override
	protected final Object evaluate(DomainContext context)
	{
		GlobalsInterface gblIntf = createGlobalsInterface(context);
		// Indices 1 and 2 are the revenue and job-expenses arguments in the order given by
		// usage().
		PersonalRevenue rveIntf = createPersonalRevenueBridge(1, context);
		JobExpenses expIntf = createJobExpensesBridge(2, context);

		CateringService jobService = getService(getServiceClass(), context, gblIntf);
		if (jobService != null) {
			return jobService.calculate(CateringService.Type.MAX_SUBSIDIZED, gblIntf, rveIntf, expIntf);
		}
		else {
			// When no service is found for the context, the function yields null instead of
			// failing.
			return null;
		}
	}

	//-----------------------------------
	
	@Override
	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}

}
