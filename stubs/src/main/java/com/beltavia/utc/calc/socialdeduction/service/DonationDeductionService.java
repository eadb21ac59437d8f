// Stand-in for the maker's donation deduction service, which is not available: charitable donations above the minimum, up to a rate of the net income.
package com.beltavia.utc.calc.socialdeduction.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;
import java.util.Set;

public class DonationDeductionService extends ParameterService implements CalculationService<DonationDeductionService.DonationType> {

    public DonationDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    public BigDecimal calculateMaxDeduction(GlobalsInterface globals, RevenueInterface revenue) {
        return ServiceParameters.orZero(revenue.getNetIncome()).multiply(parameter("donationRate")).max(BigDecimal.ZERO);
    }

    /** Charity donations count from the minimum on, up to the maximum; political donations are capped by the caller. */
    public BigDecimal calculateDeduction(Set<DonationType> types, GlobalsInterface globals, RevenueInterface revenue,
            DonationsInterface donations) {
        BigDecimal sum = BigDecimal.ZERO;
        if (types.contains(DonationType.CHARITY)) {
            BigDecimal charity = ServiceParameters.orZero(donations.getCharity());
            if (charity.compareTo(parameter("donationMin")) >= 0) {
                sum = sum.add(charity.min(calculateMaxDeduction(globals, revenue)));
            }
        }
        if (types.contains(DonationType.POLITICAL)) {
            sum = sum.add(ServiceParameters.orZero(donations.getPolitical()));
        }
        return sum;
    }

    public enum DonationType implements CalculationModel {
        CHARITY, POLITICAL
    }
}
