// Stand-in for the maker's tax engine, which is not available: the tax of one municipality: its base, rate in percent, amount and share of the split.
package com.beltavia.tax.api.model;

public class MunicipalityTaxPart {

    private final int code;
    private final AttributeType type;
    private final double base;
    private final double rate;
    private final double amount;
    private final Double quota;

    public MunicipalityTaxPart(int code, AttributeType type, double base, double rate, double amount, Double quota) {
        this.code = code;
        this.type = type;
        this.base = base;
        this.rate = rate;
        this.amount = amount;
        this.quota = quota;
    }

    public int getCode() {
        return code;
    }

    public AttributeType getType() {
        return type;
    }

    public double getBase() {
        return base;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }

    public Double getQuota() {
        return quota;
    }
}
