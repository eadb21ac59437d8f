// Stand-in for the maker's revenue interface, which is not available: the incomes a deduction depends on.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface RevenueInterface {

    BigDecimal getGrossRevenue();

    /** Net income before the deduction being computed. */
    BigDecimal getNetIncome();

    BigDecimal getEarnedIncomeTaxpayer();

    BigDecimal getEarnedIncomePartner();

    enum Field implements InterfaceField {
        GrossRevenue("grossRevenue"), NetIncome("netIncome"), EarnedIncomeTaxpayer("earnedIncomeTaxpayer"),
        EarnedIncomePartner("earnedIncomePartner"), DebtInterestsLimitBase("debtInterestsLimitBase");

        private final String key;

        Field(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
