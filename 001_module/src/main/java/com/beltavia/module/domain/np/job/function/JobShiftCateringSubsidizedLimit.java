package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.job.expenses.JobExpensesInterface;
import com.beltavia.utc.calc.job.expenses.ShiftCateringSubsidyService;
import com.beltavia.utc.calc.job.expenses.ShiftCateringSubsidyService.CateringSubsidyType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the calculation
 * <b>jobShiftCateringSubsidizedLimit(globalsInterface, revenueInterface,
 * jobExpensesInterface [ , cantonCode]);</b>
 *
 */
public class JobShiftCateringSubsidizedLimit extends JobFunction<ShiftCateringSubsidyService>
{
    /**
     * {@link Logger} for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JobShiftCateringSubsidizedLimit.class);

    /**
     * function name
     */
    public static String functionName = "jobShiftCateringSubsidizedLimit";

    /*
     * (non-Javadoc)
     *
     * @see
     * com.beltavia.module.domain.np.job.function.JobFunction#getServiceClass()
     */
    @Override
    protected Class<ShiftCateringSubsidyService> getServiceClass()
    {
        return ShiftCateringSubsidyService.class;
    }

    /* (non-Javadoc)
     * @see com.beltavia.module.domain.np.job.function.JobFunction#getMaxParams()
     */
    @Override
    protected int getMaxParams()
    {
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

    public String usage()
    {
        return getFunctionName() + "(globalsInterface, revenueInterface, jobExpensesInterface [, cantonCode])";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.module.domain.np.job.function.JobFunction#calculate(com.beltavia
     * .core.domain.context.DomainContext)
     */
    protected final Object calculate(DomainContext context)
    {
        GlobalsInterface globalsInterface = createGlobalsInterface(context);
        RevenueInterface revenueInterface = createPersonalRevenueBridge(1, context);
        JobExpensesInterface jobExpensesInterface = createJobExpensesBridge(2, context);
        ShiftCateringSubsidyService cateringSubsidiaryService = getService(getServiceClass(), context, globalsInterface);
        if (cateringSubsidiaryService != null) {
            return cateringSubsidiaryService.getCateringSubsidy(CateringSubsidyType.MAX_SHIFT_SUBSIDIZED,
                    globalsInterface, revenueInterface, jobExpensesInterface);
        }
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
        return functionName;
    }

}
