/*
 * Implements jobShiftCateringSubsidizedLimit by delegating to ShiftCateringService with the
 * MAX_SHIFT_SUBSIDIZED type. JobFunction calls the overridden hooks: getServiceClass picks the
 * service to fetch, and the parameter counts accept three mandatory arguments plus an optional
 * fourth. evaluate builds views over globals, personal revenue and job expenses, then passes them
 * to the service. A missing service produces null instead of a number.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.expenses.job.JobExpenses;
import com.beltavia.utc.calc.job.service.ShiftCateringService;
import com.beltavia.utc.calc.job.service.ShiftCateringService.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the calculation
 * <b>jobShiftCateringSubsidizedLimit(globalsInterface, revenueInterface,
 * jobExpensesInterface [ , cantonCode]);</b>
 *
 */
public class JobShiftCateringSubsidizedLimit extends JobFunction<ShiftCateringService>
{
    /**
     * {@link Logger} for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JobShiftCateringSubsidizedLimit.class);

    /**
     * function name
     */
    public static String FUNCTION_NAME = "jobShiftCateringSubsidizedLimit";

    /*
     * (non-Javadoc)
     *
     * @see
     * com.beltavia.module.domain.np.job.function.JobFunction#getServiceClass()
     */
    @Override
    protected Class<ShiftCateringService> getServiceClass()
    {
        return ShiftCateringService.class;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getMaxParams()
     */
    @Override
    protected int getMaxParams()
    {
        // The fourth slot is the optional cantonCode named in usage; calls with more arguments
        // exceed this maximum.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getMandatoryParams()
     */
    @Override
    protected int getMandatoryParams()
    {
        // Globals, revenue and job expenses must always be given.
        return 3;
    }

    public String usage()
    {
        // Builds the usage text from getFunctionName, so it follows any change to FUNCTION_NAME.
        return getFunctionName() + "(globalsInterface, revenueInterface, jobExpensesInterface [, cantonCode])";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.module.domain.np.job.function.JobFunction#calculate(com.beltavia
     * .core.domain.context.DomainContext)
     */
    protected final Object evaluate(DomainContext context)
    {
        // The revenue and job-expenses bridges take their argument indexes 1 and 2, so argument
        // order matters: swapping them would feed the wrong data to the service.
        GlobalsInterface globalsInterface = createGlobalsInterface(context);
        RevenueInterface revenueInterface = createPersonalRevenueBridge(1, context);
        JobExpenses jobExpensesInterface = createJobExpensesBridge(2, context);
        // getService needs the globals view as well as the context, which is why globals are
        // created before this lookup.
        ShiftCateringService cateringSubsidiaryService = getService(getServiceClass(), context, globalsInterface);
        if (cateringSubsidiaryService != null) {
            // MAX_SHIFT_SUBSIDIZED selects which figure calculate returns from the same three
            // inputs.
            return cateringSubsidiaryService.calculate(Type.MAX_SHIFT_SUBSIDIZED,
                    globalsInterface, revenueInterface, jobExpensesInterface);
        }
        // Reached only when no service was obtained for this context.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.beltavia.module.domain.np.job.function.JobFunction#getFunctionName()
     */
    @Override
    public String getFunctionName()
    {
        return FUNCTION_NAME;
    }

}
