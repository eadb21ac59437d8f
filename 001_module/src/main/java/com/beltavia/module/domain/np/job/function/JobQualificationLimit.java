/*
 * Exposes the function jobQualificationLimit, which returns the service's MAXIMUM qualification
 * deduction for a set of globals, personal revenue and job expenses. The inherited JobFunction
 * logic drives the overridden hooks: the service class tells getService what to fetch, and the
 * parameter counts allow three or four arguments. evaluate builds the three argument views,
 * fetches the service and asks it for the deduction. If no service is found for the context, the
 * result is null.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.expenses.job.JobExpenses;
import com.beltavia.utc.calc.job.expenses.JobQualificationService;
import com.beltavia.utc.calc.job.expenses.JobQualificationService.QualificationDeductionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobQualificationLimit extends JobFunction<JobQualificationService>
{

    /**
     * {@link Logger} for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JobQualificationLimit.class);

    /**
     * function name
     */
    public static String FUNCTION_NAME = "jobQualificationLimit";

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getServiceClass()
     */
    @Override
    protected Class<JobQualificationService> getServiceClass()
    {
        return JobQualificationService.class;

    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getMaxParams()
     */
    @Override
    protected int getMaxParams()
    {

        // Four leaves room for the optional cantonCode after the three mandatory arguments listed
        // in usage.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getMandatoryParams()
     */
    @Override
    protected int getMandatoryParams()
    {

        return 3;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#usage()
     */
    public String usage()
    {

        return getFunctionName() + "(globalsInterface, revenueInterface, jobExpensesInterface [, cantonCode])";
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#calculate(com.beltavia.core.domain.context.DomainContext)
     */
    protected final Object evaluate(DomainContext context)
    {

        // The globals view is built first because getService takes it along with the context; the
        // bridges read argument positions 1 and 2, in the order usage lists them.
        GlobalsInterface globalsInterface = createGlobalsInterface(context);
        RevenueInterface revenueInterface = createPersonalRevenueBridge(1, context);
        JobExpenses jobExpensesInterface = createJobExpensesBridge(2, context);
        JobQualificationService jobQualificationFlat = getService(getServiceClass(), context, globalsInterface);
        // When getService yields null, the function returns null instead of a deduction.
        if (jobQualificationFlat != null) {
            // The MAXIMUM type is what sets this function apart; the service computes the value
            // from the three views.
            return jobQualificationFlat.getQualificationDeduction(QualificationDeductionType.MAXIMUM,
                    globalsInterface, revenueInterface, jobExpensesInterface);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getFunctionName()
     */
    @Override
    public String getFunctionName()
    {
        // The name comes from the public static field, so reassigning that field changes the name
        // reported here.
        return FUNCTION_NAME;
    }

}
