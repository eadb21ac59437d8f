// Stand-in for the maker's tax engine, which is not available: an amount of a split entry's attribute.
package com.beltavia.tax.param.types;

import com.beltavia.tax.param.api.Attribute;

public class AttributeAmount {

    private final Attribute attribute;
    private final Double amount;

    public AttributeAmount(Attribute attribute, double amount) {
        this.attribute = attribute;
        this.amount = amount;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public Double getAmount() {
        return amount;
    }
}
