/*
 * Exposes the standard limit for weekday stays as the expression function jobWeekdayStayLimit. It
 * builds the globals, revenue and job-expenses views from the context, looks up a
 * JobWeekdayStayService with the globals, and calculates JobWeekdayStayService.Type.MAX_STANDARD.
 * It takes three or four arguments.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.expenses.job.JobExpenses;
import com.beltavia.utc.calc.expenses.job.JobWeekdayStayService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobWeekdayStayLimitFunction extends JobFunction<JobWeekdayStayService> {

    public static String FUNCTION_NAME = "jobWeekdayStayLimit";
	
    private static final Logger LOG = LoggerFactory.getLogger(JobWeekdayStayLimitFunction.class);

    @Override
    protected Class<JobWeekdayStayService> getServiceClass() {
        return JobWeekdayStayService.class;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }

    @Override
    protected int getMandatoryParams() {
        return 3;
    }
    
    public String usage() {
        return getFunctionName() + "(globalsInterface, revenueInterface, jobExpensesInterface [, cantonCode])";
    }

    protected final Object evaluate(DomainContext ctx) {
        GlobalsInterface globIntf 		= createGlobalsInterface(ctx);
        // Arguments 1 and 2 follow the order in usage(): revenue, then job expenses.
        PersonalRevenue rev  			= createPersonalRevenueBridge(1, ctx);
        JobExpenses exps 			= createJobExpensesBridge(2, ctx);
        JobWeekdayStayService serv 			= getService(getServiceClass(), ctx, globIntf);
        // A missing service gives a null result, not an exception, just as in the catering limit
        // function.
        return (serv != null ? serv.calculate(JobWeekdayStayService.Type.MAX_STANDARD, globIntf, rev, exps) : null);
    }

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}
}
