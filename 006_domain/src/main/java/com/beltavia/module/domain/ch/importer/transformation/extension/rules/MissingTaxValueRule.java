package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;

/**
 * Filters the security if it does not have a tax value.
 */
public class MissingTaxValueRule extends RuleSupport implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        return summary.getSecurityType().getTaxValue() == null
                || summary.getSecurityType().getTaxValue().getValue() == null;
    }

}
