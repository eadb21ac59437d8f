// Stand-in for the maker's professional-association fee service, which is not available: the fees as declared, or the canton's
// flat amount.
package com.beltavia.utc.calc.job.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.expenses.job.JobExpenseService;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class AssociationFeeService extends JobExpenseService implements CalculationService<AssociationFeeService.Type> {

    public AssociationFeeService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(Type type, GlobalsInterface globals, RevenueInterface revenue, JobExpenses expenses) {
        switch (type) {
        case FLAT:
            return parameter("associationFlat");
        case EFFECTIVE:
            return ServiceParameters.orZero(expenses.getAssociationFees());
        default:
            return effectiveOrFlat(expenses.getAssociationFees(), parameter("associationFlat"));
        }
    }

    public enum Type implements CalculationModel {
        STANDARD, FLAT, EFFECTIVE
    }
}
