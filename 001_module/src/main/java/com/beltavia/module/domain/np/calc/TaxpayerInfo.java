/*
 * Gives read-only access to a taxpayer info line: name, code, description, amount and two flags.
 */
package com.beltavia.module.domain.np.calc;

import java.math.BigDecimal;

public interface TaxpayerInfo {
    String getName();

    String getCode();

    String getDescription();

    BigDecimal getAmount();

    Boolean isActive();

    Boolean isExempt();
}
