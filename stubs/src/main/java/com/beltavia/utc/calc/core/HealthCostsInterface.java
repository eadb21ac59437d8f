// Stand-in for the maker's health costs interface, which is not available: disease and accident costs, handicap costs.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface HealthCostsInterface {

    BigDecimal getDiseaseAndAccidentCosts();

    BigDecimal getHandicapCosts();
}
