// Stand-in for the maker's insurance expenses interface, which is not available: premiums and savings interest.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface InsuranceExpensesInterface {

    BigDecimal getPremiums();

    BigDecimal getSavingsInterest();
}
