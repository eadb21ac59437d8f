// Stand-in for the maker's social insurance service, which is not available: employee contribution rates and the insured-salary ceiling, per year or for the tax period.
package com.beltavia.utc.calc.socialdeduction.service;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;
import java.util.Set;

public class SocialDeductionService extends ParameterService
        implements CalculationService<SocialDeductionService.ContributionType> {

    public SocialDeductionService(ServiceParameters parameters) {
        super(parameters);
    }

    /** The sum of the employee contribution rates (percent) of the types. */
    public BigDecimal getContributionRate(Set<ContributionType> types) {
        BigDecimal rate = BigDecimal.ZERO;
        for (ContributionType type : types) {
            rate = rate.add(parameter("contributionRate" + type.name()));
        }
        return rate;
    }

    public BigDecimal getMaxContributionGrossIncomePerAnnum(ContributionType type, GlobalsInterface globals) {
        return parameter("maxContributionGrossIncome" + type.name());
    }

    /** The ceiling pro rata to the tax period. */
    public BigDecimal getMaxContributionGrossIncome(ContributionType type, GlobalsInterface globals) {
        return getMaxContributionGrossIncomePerAnnum(type, globals).multiply(ServiceParameters.periodFraction(globals))
                .setScale(2, java.math.RoundingMode.HALF_UP);
    }

    public enum ContributionType implements CalculationModel {
        AHV, IV, EO, MSV, LPCFAM, ALV1, ALV2
    }
}
