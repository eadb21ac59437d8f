// Stand-in for the maker's weekly-stay service, which is not available: room costs, meals at the place of work (lunch at the
// subsidized or full rate, dinner) up to their maxima, and the trips home.
package com.beltavia.utc.calc.expenses.job;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class JobWeekdayStayService extends JobExpenseService implements CalculationService<JobWeekdayStayService.Type> {

    public JobWeekdayStayService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        BigDecimal days = expenses.getWeekdayStayDays();
        switch (type) {
        case ACCOMMODATION_EFFECTIVE:
            return ServiceParameters.orZero(expenses.getAccommodationCosts());
        case TRANSPORT_EFFECTIVE:
            return ServiceParameters.orZero(expenses.getWeekdayStayTransportCosts());
        case CATERING:
            return calculate(expenses.isCanteen() ? Type.CATERING_SUBSIDIZED : Type.CATERING_UNSUBSIDIZED, globals, revenue, expenses);
        case CATERING_SUBSIDIZED:
            return perDay(days, "mealRateSubsidized", "mealMaxSubsidized");
        case MAX_CATERING_SUBSIDIZED:
            return parameter("mealMaxSubsidized");
        case RATE_CATERING_SUBSIDIZED:
            return parameter("mealRateSubsidized");
        case CATERING_UNSUBSIDIZED:
            return perDay(days, "mealRate", "mealMax");
        case MAX_CATERING_UNSUBSIDIZED:
            return parameter("mealMax");
        case RATE_CATERING_UNSUBSIDIZED:
            return parameter("mealRate");
        case CATERING_DINNER:
            return perDay(days, "dinnerRate", "dinnerMax");
        case MAX_CATERING_DINNER:
            return parameter("dinnerMax");
        case RATE_CATERING_DINNER:
            return parameter("dinnerRate");
        case MAX_STANDARD:
            return parameter(expenses.isCanteen() ? "mealMaxSubsidized" : "mealMax").add(parameter("dinnerMax"));
        default:
            return calculate(Type.ACCOMMODATION_EFFECTIVE, globals, revenue, expenses)
                    .add(calculate(Type.CATERING, globals, revenue, expenses))
                    .add(calculate(Type.CATERING_DINNER, globals, revenue, expenses))
                    .add(calculate(Type.TRANSPORT_EFFECTIVE, globals, revenue, expenses));
        }
    }

    public enum Type implements CalculationModel {
        STANDARD, MAX_STANDARD, ACCOMMODATION_EFFECTIVE, TRANSPORT_EFFECTIVE, CATERING, CATERING_DINNER, MAX_CATERING_DINNER,
        RATE_CATERING_DINNER, CATERING_SUBSIDIZED, MAX_CATERING_SUBSIDIZED, RATE_CATERING_SUBSIDIZED, CATERING_UNSUBSIDIZED,
        MAX_CATERING_UNSUBSIDIZED, RATE_CATERING_UNSUBSIDIZED
    }
}
