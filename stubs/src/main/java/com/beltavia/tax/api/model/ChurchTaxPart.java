// Stand-in for the maker's tax engine, which is not available: the church tax of one religion in one municipality.
package com.beltavia.tax.api.model;

public class ChurchTaxPart {

    private final int code;
    private final Object reference;
    private final int religionCode;
    private final TaxBase taxBase;
    private final double rate;
    private final double amount;

    public ChurchTaxPart(int code, Object reference, int religionCode, TaxBase taxBase, double rate, double amount) {
        this.code = code;
        this.reference = reference;
        this.religionCode = religionCode;
        this.taxBase = taxBase;
        this.rate = rate;
        this.amount = amount;
    }

    public int getCode() {
        return code;
    }

    public Object getReference() {
        return reference;
    }

    public int getReligionCode() {
        return religionCode;
    }

    public AttributeType getType() {
        return AttributeType.KirchensteuerGemeinde;
    }

    public TaxBase getTaxBase() {
        return taxBase;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }
}
