/*
 * Returns true only when the current security's category is COINBULL, and changes nothing in the
 * summary, so its only effect is to end whichever rule list it runs in.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityCategoryType;

/**
 * Filter coinbull security.
 */
public class CoinbullRule implements Rule<SecuritiesSummary> {

    @Override
    public boolean apply(SecuritiesSummary summary) {
        return summary.getSecurityType().getSecurityCategory() == SecurityCategoryType.COINBULL;
    }

}
