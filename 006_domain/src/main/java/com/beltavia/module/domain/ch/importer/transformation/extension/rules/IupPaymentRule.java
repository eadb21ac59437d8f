package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stops further rules for securities with an IUP payment.
 */
public class IupPaymentRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        return hasIupPayment(summary.getSecurityType());
    }

    /**
     * @return True if the security has an IUP payment.
     */
    private boolean hasIupPayment(SecuritySecurityType security) {
        return !CollectionUtils.isEmpty(security.getPayment()) && security.getPayment().stream()
            .anyMatch(this::isIup);
    }

}
