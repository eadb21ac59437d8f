// Stand-in for the maker's in-care person interface, which is not available: the care costs of a person in need of care.
package com.beltavia.utc.calc.socialdeduction.api;

import java.math.BigDecimal;

public interface InCarePersonInterface {

    BigDecimal getCareCosts();
}
