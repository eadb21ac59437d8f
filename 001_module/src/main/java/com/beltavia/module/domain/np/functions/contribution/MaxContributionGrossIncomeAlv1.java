/*
 * Exposes a registry function that returns the maximum gross income subject to the ALV1
 * contribution. A boolean argument chooses between the per-annum service method and
 * getMaxContributionGrossIncome. It builds a globals interface from the domain context and looks
 * up the social deduction service with it. It then passes the fixed ALV1 type and the same globals
 * interface to the chosen method.
 */
package com.beltavia.module.domain.np.functions.contribution;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.service.SocialDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.SocialDeductionService.ContributionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaxContributionGrossIncomeAlv1 extends AbstractTaxRegistryFunction<SocialDeductionService> {

    private static final Logger logger = LoggerFactory.getLogger(MaxContributionGrossIncomeAlv1.class);

    public static final String FUNCTION_NAME = "maxContributionGrossIncomeALV1";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface, perAnnum [, targetCanton])";
    }

    protected final Object evaluate(com.beltavia.core.domain.context.DomainContext domainContext) {
        GlobalsInterface globalsInterface = createGlobalsInterface(domainContext);
        // Only a Boolean TRUE at parameter index 1 selects the per-annum figure; null, false or
        // any other value takes the other call.
        boolean perAnnum = Boolean.TRUE.equals(getParam(1).eval(domainContext));

        SocialDeductionService service = getService(getServiceClass(), domainContext, globalsInterface);
        if (service != null) {
            return perAnnum ? service.getMaxContributionGrossIncomePerAnnum(ContributionType.ALV1, globalsInterface) :
                    service.getMaxContributionGrossIncome(ContributionType.ALV1, globalsInterface);
        }

        // Null when no service is available for this context.
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return SocialDeductionService.class;
    }

    /**
     * globalsInterface and perAnnum are required; targetCanton is the single optional third
     * argument.
     */
    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }
}
