// Stand-in for the maker's shift-work meal service, which is not available: the extra meal costs of shift or night work, per
// shift day at the subsidized or full rate, up to the maximum.
package com.beltavia.utc.calc.job.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class ShiftCateringService extends JobExpenseService implements CalculationService<ShiftCateringService.Type> {

    public ShiftCateringService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        switch (type) {
        case SHIFT_SUBSIDIZED:
            return perDay(expenses.getShiftDays(), "mealRateSubsidized", "mealMaxSubsidized");
        case MAX_SHIFT_SUBSIDIZED:
            return parameter("mealMaxSubsidized");
        case RATE_SHIFT_SUBSIDIZED:
            return parameter("mealRateSubsidized");
        case SHIFT_UNSUBSIDIZED:
            return perDay(expenses.getShiftDays(), "mealRate", "mealMax");
        case MAX_SHIFT_UNSUBSIDIZED:
            return parameter("mealMax");
        default:
            return parameter("mealRate");
        }
    }

    public enum Type implements CalculationModel {
        SHIFT_UNSUBSIDIZED, MAX_SHIFT_UNSUBSIDIZED, RATE_SHIFT_UNSUBSIDIZED, SHIFT_SUBSIDIZED, MAX_SHIFT_SUBSIDIZED,
        RATE_SHIFT_SUBSIDIZED
    }
}
