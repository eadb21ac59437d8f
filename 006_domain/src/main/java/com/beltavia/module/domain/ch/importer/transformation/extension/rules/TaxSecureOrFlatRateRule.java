/*
 * Puts a security in the tax-secure US category or in the flat-rate category, depending on its
 * payments. It checks every payment with two RuleSupport checks, one for additional USA tax and
 * one for lump-sum or non-recoverable tax. US wins: a single US payment anywhere sends the
 * security to tax-secure US, even when a flat-rate payment comes before it. It returns true only
 * when it added a type, and as the last preliminary rule that result only ends the loop.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityPaymentType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

/**
 * If tax-secure US or flat-tax applies, adds the value to the corresponding category.
 */
public class TaxSecureOrFlatRateRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        boolean hasFlatRate = false;
        boolean hasTaxSecureUs = false;
        for (SecurityPaymentType payment : security.getPayment()) {
            // The else means a payment passing both checks counts only as US and never sets the
            // flat-rate flag.
            if (hasAdditionalUsaTax(payment)) {
                hasTaxSecureUs = true;
            } else if (hasLumpSumOrNonRecoverableTax(payment)) {
                hasFlatRate = true;
            }
        }

        if (hasTaxSecureUs) {
            summary.addType(TaxCategory.TAX_SECURE_US, security);
            return true;
        } else if (hasFlatRate) {
            summary.addType(TaxCategory.FLAT_RATE, security);
            return true;
        }

        return false;
    }
}
