// Stand-in for the maker's sideline deduction service, which is not available: a rate of the sideline income within a minimum
// and maximum, or the effective costs where they are declared.
package com.beltavia.utc.calc.job.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class SidelineDeductionService extends JobExpenseService implements CalculationService<SidelineDeductionService.Type> {

    public SidelineDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        BigDecimal income = ((PersonalRevenue) revenue).getSidelineIncome();
        if (income == null || income.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal flat = clamped(income, "sidelineRate", "sidelineMin", "sidelineMax").min(income);
        switch (type) {
        case FLAT:
            return flat;
        case EFFECTIVE:
            return ServiceParameters.orZero(expenses.getSidelineCosts());
        default:
            return effectiveOrFlat(expenses.getSidelineCosts(), flat);
        }
    }

    public enum Type implements CalculationModel {
        STANDARD, FLAT, EFFECTIVE
    }
}
