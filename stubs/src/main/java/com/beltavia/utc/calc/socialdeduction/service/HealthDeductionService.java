// Stand-in for the maker's health deduction service, which is not available: disease and accident costs above a retention on the net income, handicap costs in full.
package com.beltavia.utc.calc.socialdeduction.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.HealthCostsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;
import java.util.Set;

public class HealthDeductionService extends ParameterService implements CalculationService<HealthDeductionService.Category> {

    public HealthDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    /** The retention: a rate of the net income (Default) or of the gross revenue (Regular). */
    public BigDecimal calculateRetention(RevenueInterface revenue, Mode mode) {
        BigDecimal base = mode == Mode.Regular ? revenue.getGrossRevenue() : revenue.getNetIncome();
        return ServiceParameters.orZero(base).multiply(parameter("healthRetentionRate")).max(BigDecimal.ZERO);
    }

    public BigDecimal calculateDeduction(Set<Category> categories, GlobalsInterface globals, RevenueInterface revenue,
            HealthCostsInterface costs, Mode mode) {
        BigDecimal sum = BigDecimal.ZERO;
        if (categories.contains(Category.DiseaseAndAccident)) {
            sum = sum.add(ServiceParameters.orZero(costs.getDiseaseAndAccidentCosts()).subtract(calculateRetention(revenue, mode))
                    .max(BigDecimal.ZERO));
        }
        if (categories.contains(Category.Handicap)) {
            sum = sum.add(ServiceParameters.orZero(costs.getHandicapCosts()));
        }
        return sum;
    }

    public enum Category implements CalculationModel {
        DiseaseAndAccident, Handicap
    }

    public enum Mode {
        Default, Regular
    }
}
