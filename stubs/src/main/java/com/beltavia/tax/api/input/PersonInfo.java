// Stand-in for the maker's tax engine, which is not available: a taxable person of a tax calculation.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.model.Religion;
import com.beltavia.tax.api.model.TaxGender;

import java.util.Date;

public class PersonInfo {

    private Religion religion = Religion.AndereOderKeine;
    private Date date;
    private Date dateOfBirth;
    private TaxGender gender;
    private boolean partial;
    private boolean fullLiability = true;
    private int liabilityPercentage = 100;
    private int code;

    public Religion getReligion() {
        return religion;
    }

    public void setReligion(Religion religion) {
        this.religion = religion;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(TaxGender gender) {
        this.gender = gender;
    }

    /** Whether the person is exempt from the head tax (TaxCalculator2 hands the period's head-tax exemption). */
    public boolean isPartial() {
        return partial;
    }

    public void setPartial(Boolean partial) {
        this.partial = Boolean.TRUE.equals(partial);
    }

    public void setFullLiability(boolean fullLiability) {
        this.fullLiability = fullLiability;
    }

    public void setLiabilityPercentage(int liabilityPercentage) {
        this.liabilityPercentage = liabilityPercentage;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
