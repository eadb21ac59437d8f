// Stand-in for the maker's security interface, which is not available: a security of the securities register, with what the
// stand-in securities calculator reads of it.
package com.beltavia.utc.calc.tax.securities;

import java.math.BigDecimal;

public interface Security {

    BigDecimal getTaxValue();

    /** Whether the administration costs of the security are declared as effective costs (then no flat rate applies). */
    boolean isEffectiveCosts();

    BigDecimal getLotteryGain();
}
