// Stand-in for the maker's job expenses interface, which is not available: what the job-expense deductions read of one person's job.
package com.beltavia.utc.calc.expenses.job;

import java.math.BigDecimal;

public interface JobExpenses {

    /** The way to work, one way, in km. */
    BigDecimal getDistance();

    /** The private vehicle used to go to work: "car", "motorbike" or none. */
    String getVehicle();

    boolean isBike();

    BigDecimal getPublicTransportCosts();

    /** Whether a subsidized canteen (or employer's meal subsidy) is available. */
    boolean isCanteen();

    BigDecimal getMealDays();

    BigDecimal getShiftDays();

    BigDecimal getWeekdayStayDays();

    BigDecimal getAccommodationCosts();

    BigDecimal getWeekdayStayTransportCosts();

    BigDecimal getQualificationCosts();

    BigDecimal getReentryCosts();

    BigDecimal getSidelineCosts();

    BigDecimal getAssociationFees();

    BigDecimal getFurtherCosts();
}
