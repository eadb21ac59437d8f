// Stand-in for the maker's further-education service, which is not available: the effective costs up to the maximum, or the
// canton's flat amount.
package com.beltavia.utc.calc.job.expenses;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class JobQualificationService extends JobExpenseService
        implements CalculationService<JobQualificationService.QualificationDeductionType> {

    public JobQualificationService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal getQualificationDeduction(QualificationDeductionType type, GlobalsInterface globals,
            RevenueInterface revenue, JobExpenses expenses) {
        switch (type) {
        case EFFECTIVE:
            return ServiceParameters.orZero(expenses.getQualificationCosts());
        case FLAT:
            return parameter("qualificationFlat");
        case MAXIMUM:
            return parameter("qualificationMax");
        default:
            return effectiveOrFlat(expenses.getQualificationCosts(), parameter("qualificationFlat"))
                    .min(parameter("qualificationMax"));
        }
    }

    public enum QualificationDeductionType implements CalculationModel {
        STANDARD, EFFECTIVE, FLAT, MAXIMUM
    }
}
