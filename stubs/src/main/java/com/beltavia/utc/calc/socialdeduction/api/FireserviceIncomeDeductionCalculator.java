// Stand-in for the maker's fire service income deduction calculator, which is not available: each person's fire-service pay up to the maximum.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.PersonalRevenue;

import java.math.BigDecimal;

public class FireserviceIncomeDeductionCalculator extends ParameterService
        implements CalculationService<CalculationModel.Default> {

    public FireserviceIncomeDeductionCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculate(GlobalsInterface globals, PersonalRevenue[] persons) {
        BigDecimal sum = BigDecimal.ZERO;
        for (PersonalRevenue person : persons) {
            sum = sum.add(ServiceParameters.orZero(person.getFireserviceIncome()).min(parameter("fireserviceMax")));
        }
        return sum;
    }
}
