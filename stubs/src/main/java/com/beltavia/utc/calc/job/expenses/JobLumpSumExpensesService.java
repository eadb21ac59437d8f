// Stand-in for the maker's lump-sum job-expense service, which is not available: the canton's one lump sum for all job
// expenses, a rate of the net salary within a minimum and maximum; none where the canton has no lump sum.
package com.beltavia.utc.calc.job.expenses;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class JobLumpSumExpensesService extends JobExpenseService implements CalculationService<CalculationModel> {

    public JobLumpSumExpensesService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal getLumpSumExpenses(GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        if (parameter("lumpRate").signum() == 0) {
            return null;
        }
        return clamped(netSalary(revenue), "lumpRate", "lumpMin", "lumpMax");
    }
}
