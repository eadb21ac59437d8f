// Stand-in for the maker's tax engine, which is not available: a period of a household member (a child) with a religion.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.model.PeriodInfo;
import com.beltavia.tax.api.model.Religion;

import java.util.Date;

public class PeriodEntry implements PeriodInfo {

    private Date startDate;
    private Religion religion = Religion.AndereOderKeine;

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setReligion(Religion religion) {
        this.religion = religion;
    }
}
