package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityCategoryType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityPaymentType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.util.Map;

/**
 * Rule for foreign shares: the country listed for the share's valor number or ISIN differs from the security's
 * country. Their gross revenue B is added to category B.
 */
public class ShareForeignRule extends RuleSupport implements Rule<SecuritiesSummary> {

    private final Map<String, String> countryByIdentifier;

    ShareForeignRule(Map<String, String> countryByIdentifier) {
        this.countryByIdentifier = countryByIdentifier;
    }

    @Override
    public boolean apply(SecuritiesSummary summary) {
        SecuritySecurityType security = summary.getSecurityType();
        if (security.getSecurityCategory() == SecurityCategoryType.SHARE && hasCountryMismatch(security)) {
            applyPayments(security, summary.getCategory(TaxCategory.CATEGORY_B), SecurityPaymentType::getGrossRevenueB);
            return true;
        }

        return false;
    }

    /**
     * Checks the country by comparing the valor number and ISIN numbers with the list.
     * 
     * @return If the security is from a foreign company.
     */
    private boolean hasCountryMismatch(SecuritySecurityType security) {
        String valorNumber = security.getValorNumber() == null ? null : security.getValorNumber().toString();
        String isin = security.getIsin();

        return isCountryMismatch(security, valorNumber) || isCountryMismatch(security, isin);
    }

    /**
     * Checks wether identifier is in @link{countryByIdentifier} and its value does not match
     * @link{security}'s country.
     *
     * @param security That we want it's country from.
     * @param identifier Identifier (ISIN or valor_number).
     * @return True if identifier matches & country is not the same as the security's.
     */
    private boolean isCountryMismatch(SecuritySecurityType security, String identifier) {
        return countryByIdentifier.containsKey(identifier) &&
                !countryByIdentifier.get(identifier).equalsIgnoreCase(security.getCountry());
    }

}
