package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

/**
 * Add tax value of securities to category B if gross revenue B is filled or there is no revenue at all, and it has no
 * lump-sum tax or non-recoverable tax and no additional US withholding tax.
 */
public class CategoryBRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        boolean anyPaymentHasLumpSumOrUsa = anyPaymentHasLumpSumOrNonRecoverableTax(security)
                || anyPaymentHasAdditionalUsaTax(security);

        boolean hasNoRevenue = !hasGrossRevenueAOrWithholdingClaim(security) && !hasGrossRevenueB(security);
        if (hasGrossRevenueB(security) || hasNoRevenue) {
            if (!anyPaymentHasLumpSumOrUsa) {
                summary.addType(TaxCategory.CATEGORY_B, security);
                return true;
            }
        }

        return false;
    }

}
