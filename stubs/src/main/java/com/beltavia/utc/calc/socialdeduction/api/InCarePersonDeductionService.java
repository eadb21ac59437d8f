// Stand-in for the maker's in-care person deduction service, which is not available: persons in need of care with care costs, and their deduction.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class InCarePersonDeductionService extends ParameterService implements CalculationService<CalculationModel.Default> {

    public InCarePersonDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculateCount(GlobalsInterface globals, InCarePersonInterface[] persons) {
        int count = 0;
        for (InCarePersonInterface person : persons) {
            if (ServiceParameters.orZero(person.getCareCosts()).signum() > 0) {
                count++;
            }
        }
        return BigDecimal.valueOf(count);
    }

    /** Per qualifying person the care costs, up to the deduction amount. */
    public BigDecimal calculateDeduction(GlobalsInterface globals, InCarePersonInterface[] persons) {
        BigDecimal sum = BigDecimal.ZERO;
        for (InCarePersonInterface person : persons) {
            sum = sum.add(ServiceParameters.orZero(person.getCareCosts()).min(parameter("inCareDeduction")));
        }
        return sum;
    }
}
