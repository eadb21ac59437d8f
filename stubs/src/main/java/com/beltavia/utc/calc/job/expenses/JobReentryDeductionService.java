// Stand-in for the maker's re-entry cost service, which is not available: the effective costs of returning to work up to the
// maximum, or the canton's flat amount.
package com.beltavia.utc.calc.job.expenses;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class JobReentryDeductionService extends JobExpenseService
        implements CalculationService<JobReentryDeductionService.ReentryDeductionType> {

    public JobReentryDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal getReentryDeduction(ReentryDeductionType type, GlobalsInterface globals, RevenueInterface revenue,
            JobExpenses expenses) {
        switch (type) {
        case EFFECTIVE:
            return ServiceParameters.orZero(expenses.getReentryCosts());
        case FLAT:
            return parameter("reentryFlat");
        default:
            return effectiveOrFlat(expenses.getReentryCosts(), parameter("reentryFlat")).min(parameter("reentryMax"));
        }
    }

    public enum ReentryDeductionType implements CalculationModel {
        STANDARD, EFFECTIVE, FLAT
    }
}
