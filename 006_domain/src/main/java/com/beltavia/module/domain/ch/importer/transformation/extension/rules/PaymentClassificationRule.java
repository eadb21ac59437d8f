package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityPaymentType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the rules which correspond to RETROCESSION, TAX_SECURE_US and FLAT_RATE. After classifying
 * the payments, the payment is removed from the security to prevent the later rules from handling it again.
 */
public class PaymentClassificationRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        List<SecurityPaymentType> handledPayments = new ArrayList<>();

        SecuritySecurityType security = summary.getSecurityType();
        for (SecurityPaymentType payment : security.getPayment()) {
            if (payment.getRetrocession() != null) {
                summary.addAmount(TaxCategory.RETROCESSION, payment.getGrossRevenueB(), security);
                handledPayments.add(payment);
            } else if (hasAdditionalUsaTax(payment)) {
                summary.addAmount(TaxCategory.TAX_SECURE_US, payment.getGrossRevenueB(), security);
                handledPayments.add(payment);
            } else if (hasLumpSumOrNonRecoverableTax(payment)) {
                summary.addAmount(TaxCategory.FLAT_RATE, payment.getGrossRevenueB(), security);
                handledPayments.add(payment);
            }
        }

        // Remove anything that was processed.
        security.getPayment().removeAll(handledPayments);

        return false;
    }
}
