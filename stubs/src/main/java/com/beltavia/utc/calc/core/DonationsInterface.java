// Stand-in for the maker's donations interface, which is not available: charitable and political donations.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface DonationsInterface {

    BigDecimal getCharity();

    BigDecimal getPolitical();

    enum Field implements InterfaceField {
        POLITICAL("political"), CHARITY("charity");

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
