// Stand-in for the maker's business interface, which is not available: a self-employed activity's income and whose it is.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface BusinessInterface {

    BigDecimal getIncome();

    boolean isPartner();
}
