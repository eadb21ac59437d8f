// Stand-in for the maker's calculation globals, which are not available: tax year, module (canton), tax period and whether a couple is taxed.
package com.beltavia.utc.calc.core;

import java.util.Date;

public interface GlobalsInterface {

    int getTaxYear();

    String getModuleCode();

    Date getPeriodFrom();

    Date getPeriodTo();

    boolean isCouple();

    enum Field implements InterfaceField {
        TaxYear("taxYear"), ModuleType("moduleType"), PeriodFrom("periodFrom"), PeriodTo("periodTo"), IsCouple("isCouple");

        private final String key;

        Field(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        public String getName() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
