// Stand-in for the maker's supported person interface, which is not available: the support a person receives.
package com.beltavia.utc.calc.socialdeduction.api;

import java.math.BigDecimal;

public interface InsuranceSupportedPerson {

    BigDecimal getSupportAmount();

    boolean isInHousehold();
}
