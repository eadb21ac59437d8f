// Stand-in for the maker's meal-cost service, which is not available: the extra costs of meals away from home on work days, at
// the subsidized (canteen) or full rate, up to the maximum.
package com.beltavia.utc.calc.job.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class CateringService extends JobExpenseService implements CalculationService<CateringService.Type> {

    public CateringService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        switch (type) {
        case STANDARD:
            return calculate(expenses.isCanteen() ? Type.SUBSIDIZED : Type.UNSUBSIDIZED, globals, revenue, expenses);
        case MAX_STANDARD:
            return parameter(expenses.isCanteen() ? "mealMaxSubsidized" : "mealMax");
        case SUBSIDIZED:
            return perDay(expenses.getMealDays(), "mealRateSubsidized", "mealMaxSubsidized");
        case MAX_SUBSIDIZED:
            return parameter("mealMaxSubsidized");
        case RATE_SUBSIDIZED:
            return parameter("mealRateSubsidized");
        case UNSUBSIDIZED:
            return perDay(expenses.getMealDays(), "mealRate", "mealMax");
        case MAX_UNSUBSIDIZED:
            return parameter("mealMax");
        default:
            return parameter("mealRate");
        }
    }

    public enum Type implements CalculationModel {
        STANDARD, MAX_STANDARD, SUBSIDIZED, MAX_SUBSIDIZED, RATE_SUBSIDIZED, UNSUBSIDIZED, MAX_UNSUBSIDIZED, RATE_UNSUBSIDIZED
    }
}
