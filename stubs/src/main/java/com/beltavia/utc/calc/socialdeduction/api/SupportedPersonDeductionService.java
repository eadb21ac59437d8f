// Stand-in for the maker's supported person deduction service, which is not available: persons supported with at least the minimum: their count, income and wealth deductions.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class SupportedPersonDeductionService extends ParameterService implements CalculationService<CalculationModel.Default> {

    public SupportedPersonDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculateCount(GlobalsInterface globals, InsuranceSupportedPerson[] persons) {
        int count = 0;
        for (InsuranceSupportedPerson person : persons) {
            if (ServiceParameters.orZero(person.getSupportAmount()).compareTo(parameter("supportMin")) >= 0) {
                count++;
            }
        }
        return BigDecimal.valueOf(count);
    }

    public BigDecimal calculateDeduction(GlobalsInterface globals, InsuranceSupportedPerson[] persons) {
        return calculateCount(globals, persons).multiply(parameter("supportDeduction"));
    }

    public BigDecimal calculateAssetDeduction(GlobalsInterface globals, InsuranceSupportedPerson[] persons) {
        return calculateCount(globals, persons).multiply(parameter("supportAssetDeduction"));
    }
}
