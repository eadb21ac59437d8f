// Stand-in for the maker's personal revenue interface, which is not available: one person's incomes and work days.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface PersonalRevenue extends RevenueInterface {

    BigDecimal getNetSalary();

    BigDecimal getSidelineIncome();

    BigDecimal getFireserviceIncome();

    BigDecimal getWorkDays();
}
