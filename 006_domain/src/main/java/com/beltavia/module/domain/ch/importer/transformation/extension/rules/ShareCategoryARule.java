package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityPaymentType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

/**
 * Adds shares to Category A. If a positive gross revenue A value is present, add it to the Category A.
 */
public class ShareCategoryARule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        if (hasGrossRevenueA(security)) {
            applyPayments(security, summary.getCategory(TaxCategory.CATEGORY_A), SecurityPaymentType::getGrossRevenueA);
        }

        return false;
    }

}
