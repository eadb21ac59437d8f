/*
 * Adds a bank account's gross revenues to the bank category totals. Revenue A goes to bank
 * category A and revenue B goes to bank category B, each only when the rule support's isPositive
 * check passes for it. The two checks are separate, so one account can add to both categories or
 * to neither. apply always returns true.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.BankAccountSummary;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;

/**
 * Adds the bank account revenues to bank categories A and B.
 */
public class BankAccountRevenueRule extends RuleSupport implements Rule<BankAccountSummary> {

    @Override
    public boolean apply(BankAccountSummary bankAccountSummary) {
        BankAccountType accountType = bankAccountSummary.getBankAccountType();
        // The B check comes from RuleSupport; both flags are read before either amount is added.
        boolean hasRevenueA = hasTotalGrossRevenueA(accountType);
        boolean hasRevenueB = hasTotalGrossRevenueB(accountType);
        if (hasRevenueA) {
            // The account is passed along with the amount, but CategoryStatistics' bank account
            // overload records no identifier for it.
            bankAccountSummary.addAmount(TaxCategory.BANK_CATEGORY_A, accountType.getTotalGrossRevenueA(), accountType);
        }
        if (hasRevenueB) {
            bankAccountSummary.addAmount(TaxCategory.BANK_CATEGORY_B, accountType.getTotalGrossRevenueB(), accountType);
        }

        return true;
    }

    /**
     * @return If the bank account has total gross revenue A.
     */
    private boolean hasTotalGrossRevenueA(BankAccountType accountType) {
        return isPositive(accountType.getTotalGrossRevenueA());
    }

}
