// Stand-in for the maker's further job-expense service, which is not available: a rate of the net salary within a minimum
// and maximum that follow the share of the year worked, or the effective costs where they are declared.
package com.beltavia.utc.calc.job.expenses;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JobFurtherDeductionService extends JobExpenseService
        implements CalculationService<JobFurtherDeductionService.FurtherDeductionType> {

    public JobFurtherDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal getFurtherDeduction(FurtherDeductionType type, GlobalsInterface globals, RevenueInterface revenue,
            JobExpenses expenses) {
        BigDecimal fraction = ServiceParameters.periodFraction(globals);
        BigDecimal salary = netSalary(revenue);
        BigDecimal flat = salary.signum() <= 0 ? BigDecimal.ZERO
                : salary.multiply(parameter("furtherRate")).max(parameter("furtherMin").multiply(fraction))
                        .min(parameter("furtherMax").multiply(fraction)).min(salary).setScale(0, RoundingMode.HALF_UP);
        switch (type) {
        case FLAT:
            return flat;
        case EFFECTIVE:
            return ServiceParameters.orZero(expenses.getFurtherCosts());
        default:
            return effectiveOrFlat(expenses.getFurtherCosts(), flat);
        }
    }

    public enum FurtherDeductionType implements CalculationModel {
        STANDARD, FLAT, EFFECTIVE
    }
}
