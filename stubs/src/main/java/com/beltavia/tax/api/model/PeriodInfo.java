// Stand-in for the maker's tax engine, which is not available: a period of a household with one religion.
package com.beltavia.tax.api.model;

import java.util.Date;

public interface PeriodInfo {

    Date getStartDate();

    Religion getReligion();
}
