package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

/**
 * Add tax value of securities to category A if gross revenue A or withholding tax claim is filled, or a Swiss
 * security has no revenue, and it has no lump-sum tax or non-recoverable tax and no additional US withholding tax.
 */
public class CategoryASwissRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        boolean anyPaymentHasLumpSumOrUsa = anyPaymentHasLumpSumOrNonRecoverableTax(security)
                || anyPaymentHasAdditionalUsaTax(security);

        boolean hasNoRevenue = !hasGrossRevenueAOrWithholdingClaim(security) && !hasGrossRevenueB(security);
        boolean isSwissCountry = security.getCountry() != null && security.getCountry().equalsIgnoreCase("CH");

        if (hasGrossRevenueAOrWithholdingClaim(security) || (hasNoRevenue && isSwissCountry)) {
            if (!anyPaymentHasLumpSumOrUsa) {
                summary.addType(TaxCategory.CATEGORY_A, security);
                return true;
            }
        }

        return false;
    }



}
