package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

/**
 * Add all the withholding tax claims to negative revenue of category A. A withholding tax claim of an IUP payment is
 * only added if it is positive.
 *
 */
public class WithHoldingTaxClaimRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        security.getPayment().stream().filter(
            payment -> (payment.getWithHoldingTaxClaim() != null)
                && (!isIup(payment) || isPositive(payment.getWithHoldingTaxClaim()))).forEach(
            paymentType -> summary.getCategory(TaxCategory.CATEGORY_A).addNegativeRevenue(
                paymentType.getWithHoldingTaxClaim(), security));

        return false;
    }

}
