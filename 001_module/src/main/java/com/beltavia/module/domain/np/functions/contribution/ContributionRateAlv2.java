/*
 * Exposes a registry function that returns the contribution rate for the ALV2 contribution type.
 * Each evaluation builds a globals interface from the domain context and uses it to look up the
 * social deduction service. It then asks that service for the rate of the fixed type set built at
 * construction, and yields null when no service is found.
 */
package com.beltavia.module.domain.np.functions.contribution;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.service.SocialDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.SocialDeductionService.ContributionType;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContributionRateAlv2 extends AbstractTaxRegistryFunction<SocialDeductionService> {

    private static final Logger logger = LoggerFactory.getLogger(ContributionRateAlv2.class);

    public static final String FUNCTION_NAME = "contributionRateALV2";

    /**
     * Built once in the constructor and holding only ALV2. It is passed as a whole to the service
     * on every evaluation.
     */
    private final Set<ContributionType> supportedTypes;

    public ContributionRateAlv2() {
        supportedTypes = new HashSet<ContributionType>();
        supportedTypes.add(ContributionType.ALV2);
    }

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface [, targetCanton])";
    }

    protected final Object evaluate(com.beltavia.core.domain.context.DomainContext domainContext) {
        GlobalsInterface globalsInterface = createGlobalsInterface(domainContext);

        SocialDeductionService service = getService(getServiceClass(), domainContext, globalsInterface);
        if (service != null) {
            return service.getContributionRate(supportedTypes);
        }

        // When no service is available for this context, the function result is null rather than
        // an error.
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return SocialDeductionService.class;
    }

    /**
     * One mandatory and one optional argument, matching the globalsInterface and optional
     * targetCanton listed in usage().
     */
    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }
}
