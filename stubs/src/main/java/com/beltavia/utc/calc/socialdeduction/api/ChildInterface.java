// Stand-in for the maker's child interface, which are not available: what the child deductions read of a child.
package com.beltavia.utc.calc.socialdeduction.api;

import java.math.BigDecimal;
import java.util.Date;

public interface ChildInterface {

    Date getDateOfBirth();

    boolean isInEducation();

    boolean isInHousehold();

    /** The share of the child the taxpayer bears (1, or 0.5 for shared custody). */
    BigDecimal getShare();

    BigDecimal getExternalCareCosts();

    BigDecimal getEducationCosts();

    /** Support paid for a child outside the household. */
    BigDecimal getSupportPaid();
}
