// Stand-in for the maker's tax engine, which is not available: a surcharge (a supported person) of a household.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.model.Surcharge;

public class SimpleSurcharge implements Surcharge {

    private String name;
    private String category;
    private boolean exempt;
    private double amount;
    private Boolean active;

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExempt(boolean exempt) {
        this.exempt = exempt;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
