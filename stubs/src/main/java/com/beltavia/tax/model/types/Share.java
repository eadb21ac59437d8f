// Stand-in for the maker's tax engine, which is not available: one share of a tax: its base, rate in percent and amount.
package com.beltavia.tax.model.types;

import com.beltavia.tax.api.model.AttributeType;

public class Share {

    private final AttributeType type;
    private final double base;
    private final double rate;
    private final double amount;

    public Share(AttributeType type, double base, double rate, double amount) {
        this.type = type;
        this.base = base;
        this.rate = rate;
        this.amount = amount;
    }

    public AttributeType getType() {
        return type;
    }

    public double getBase() {
        return base;
    }

    public double getTaxable() {
        return base;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return type + " " + base + " x " + rate + "% = " + amount;
    }
}
