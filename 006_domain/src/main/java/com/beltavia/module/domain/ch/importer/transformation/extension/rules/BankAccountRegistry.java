package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.BankAccountSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the rules executed for a bank account.
 */
public class BankAccountRegistry implements Rule<BankAccountSummary> {

    /** List of rules executed in order. */
    private static final List<Rule<BankAccountSummary>> RULES = new ArrayList<>();

    static {
        RULES.add(new BankAccountTaxRule());
        RULES.add(new BankAccountRevenueRule());
    }

    /**
     * Singleton.
     */
    private BankAccountRegistry() {
    }

    /**
     * Instance holder to enable lazy initialization.
     */
    private static class Holder {
        private static final BankAccountRegistry INSTANCE = new BankAccountRegistry();
    }

    /**
     * @return Returns the single instance of the registry.
     */
    public static BankAccountRegistry getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean apply(BankAccountSummary bankAccountSummary) {
        for (Rule<BankAccountSummary> rule : RULES) {
            if (rule.apply(bankAccountSummary)) {
                return true;
            }
        }

        return true;
    }
}
