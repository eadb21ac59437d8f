/*
 * Holds the security rules in two ordered lists and runs both for the summary's current security.
 * The preliminary rules run in order until one returns true, and the rest of that list is skipped.
 * The classification rules then run in order until one returns true. apply returns true in every
 * case, so its result does not tell whether any rule matched. The lists are filled in static
 * blocks when the class loads, and the single instance is created lazily through the holder class.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the rules executed for a security.
 */
public class SecuritiesRegistry implements Rule<SecuritiesSummary> {

    /** Rules classifying payments from the current security. */
    private static final List<Rule<SecuritiesSummary>> classificationRules = new ArrayList<>();

    /** Rules should be executed before the classification rules. */
    private static final List<Rule<SecuritiesSummary>> preliminaryRules;

    static {
        // Order decides which rule claims a security first, so moving a rule changes which later
        // rules still run.
        classificationRules.add(new CoinbullRule());
        classificationRules.add(new WithHoldingTaxClaimRule());
        classificationRules.add(new ShareCategoryARule());
        classificationRules.add(new IupPaymentRule());
        classificationRules.add(new PaymentClassificationRule());
        classificationRules.add(new UnclassifiedRevenueRule());
    }

    static {
        preliminaryRules = new ArrayList<>();
        preliminaryRules.add(new MissingTaxValueRule());
        // The CoinbullRule is in both lists: a COINBULL security reaching it ends the preliminary
        // list before the category rules, then ends the classification list at its first entry.
        preliminaryRules.add(new CoinbullRule());
        preliminaryRules.add(new CategoryASwissRule());
        preliminaryRules.add(new CategoryBRule());
        preliminaryRules.add(new TaxSecureOrFlatRateRule());
    }

    /**
     * Singleton.
     */
    private SecuritiesRegistry() {
    }

    /**
     * Instance holder to enable lazy initialization.
     */
    private static class Holder {
        private static final SecuritiesRegistry INSTANCE = new SecuritiesRegistry();
    }

    /**
     * @return Returns the single instance of the registry.
     */
    public static SecuritiesRegistry getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean apply(SecuritiesSummary securitiesSummary) {
        for (Rule<SecuritiesSummary> rule : preliminaryRules) {
            if (rule.apply(securitiesSummary)) {
                // Only leaves the preliminary loop; the classification rules still run afterwards.
                break;
            }
        }

        for (Rule<SecuritiesSummary> rule : classificationRules) {
            if (rule.apply(securitiesSummary)) {
                return true;
            }
        }

        return true;
    }
}
