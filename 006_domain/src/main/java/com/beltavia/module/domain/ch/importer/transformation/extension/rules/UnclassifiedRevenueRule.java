/*
 * Adds every remaining gross revenue B to category B, one payment at a time, leaving out payments
 * marked as lending fees. A payment with a null lending fee value is kept, and one with no revenue
 * B is skipped. Each kept payment adds one count for the security in the statistics, so two such
 * payments give a count of 2. apply always returns true.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;

/**
 * Adds the remaining gross revenue B, except lending fees, to category B. Stop executing further rules.
 */
public class UnclassifiedRevenueRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        summary.getSecurityType().getPayment().stream().filter(
            payment -> (payment.getGrossRevenueB() != null
                && (payment.getLendingFee() == null || !payment.isLendingFee()))).forEach(
            payment -> summary.getCategory(TaxCategory.CATEGORY_B).addRevenue(payment.getGrossRevenueB(),
                summary.getSecurityType()));

        return true;
    }

}
