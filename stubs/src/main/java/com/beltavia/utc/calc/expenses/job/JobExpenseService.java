// Stand-in helper for the maker's job-expense services, which are not available: the parameters, the person's income and work
// days, and the capped per-day amounts the services share.
package com.beltavia.utc.calc.expenses.job;

import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public abstract class JobExpenseService extends ParameterService {

    protected JobExpenseService(ServiceParameters parameters) {
        super(parameters);
    }

    protected static BigDecimal workDays(RevenueInterface revenue) {
        return ServiceParameters.orZero(((PersonalRevenue) revenue).getWorkDays());
    }

    protected static BigDecimal netSalary(RevenueInterface revenue) {
        return ServiceParameters.orZero(((PersonalRevenue) revenue).getNetSalary());
    }

    /** Days times the rate, up to the yearly maximum. */
    protected BigDecimal perDay(BigDecimal days, String rate, String max) {
        return ServiceParameters.orZero(days).multiply(parameter(rate)).min(parameter(max));
    }

    /** The rate of the amount, within the minimum and maximum. */
    protected BigDecimal clamped(BigDecimal amount, String rate, String min, String max) {
        return amount.multiply(parameter(rate)).max(parameter(min)).min(parameter(max));
    }

    /** The effective costs where declared, else the flat amount. */
    protected static BigDecimal effectiveOrFlat(BigDecimal effective, BigDecimal flat) {
        return effective != null ? effective : flat;
    }
}
