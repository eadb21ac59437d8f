// Stand-in for the maker's pillar 3a service, which is not available: the maximum pillar 3a contribution: the small maximum with a pension fund, else a rate of the earned income up to the large maximum.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.core.TaxablePersonInterface;

import java.math.BigDecimal;

public class Pillar3aService extends ParameterService implements CalculationService<CalculationModel.Default> {

    public Pillar3aService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculateLocalMax(GlobalsInterface globals, BigDecimal earnedIncome, Boolean pillar2Paid) {
        if (Boolean.TRUE.equals(pillar2Paid)) {
            return parameter("pillar3aSmallMax");
        }
        return ServiceParameters.orZero(earnedIncome).multiply(parameter("pillar3aRate")).max(BigDecimal.ZERO)
                .min(parameter("pillar3aLargeMax"));
    }

    public BigDecimal calculateMaxDeduction(GlobalsInterface globals, TaxablePersonInterface person, PersonalRevenue revenue) {
        return calculateLocalMax(globals, revenue.getNetSalary(), person.isPillar2Insured());
    }
}
