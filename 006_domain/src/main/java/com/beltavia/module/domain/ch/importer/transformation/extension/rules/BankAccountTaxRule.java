/*
 * Sorts a bank account into bank category A or bank category B. It goes to A when revenue A or the
 * withholding tax claim passes isPositive. It also goes to A when it has no qualifying revenue at
 * all but has a total tax value and its country is "CH". Every other account goes to B, and apply
 * always returns false.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.BankAccountSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;

/**
 * Assigns the bank account to bank category A or B.
 */
public class BankAccountTaxRule extends RuleSupport implements Rule<BankAccountSummary> {

    @Override
    public boolean apply(BankAccountSummary bankAccountSummary) {
        BankAccountType accountType = bankAccountSummary.getBankAccountType();
        boolean hasRevenueOrWithholdingClaim = hasRevenueOrWithholdingClaim(accountType);
        boolean hasRevenueB = hasTotalGrossRevenueB(accountType);

        // The check ignores case, so "ch" counts, while a null country is never Swiss.
        boolean isSwissCountry = accountType.getBankAccountCountry() != null
            && accountType.getBankAccountCountry().equalsIgnoreCase("CH");
        boolean hasNoRevenue = !hasRevenueOrWithholdingClaim && !hasRevenueB;

        // Example: a "CH" account with a tax value and no revenues goes to A, while the same
        // account with country "DE", or with no tax value, goes to B.
        if (hasRevenueOrWithholdingClaim
                || (accountType.getTotalTaxValue() != null && hasNoRevenue && isSwissCountry)) {
            bankAccountSummary.addType(TaxCategory.BANK_CATEGORY_A, accountType);
        } else {
            bankAccountSummary.addType(TaxCategory.BANK_CATEGORY_B, accountType);
        }

        return false;
    }

    /**
     * @return Returns true if one of the total gross revenue A and total withholding tax claim has a positive value.
     */
    private boolean hasRevenueOrWithholdingClaim(BankAccountType accountType) {
        return isPositive(accountType.getTotalGrossRevenueA())
            || isPositive(accountType.getTotalWithHoldingTaxClaim());
    }

}
