// Stand-in for the maker's tax engine, which is not available: a property of a property-tax calculation.
package com.beltavia.tax.api.input;

import com.beltavia.tax.data.service.Canton;

public class PropertyTaxEntry {

    private final Canton canton;
    private final int objectNo;
    private final double value;
    private final boolean taxable;

    public PropertyTaxEntry(Canton canton, int objectNo, double value, boolean taxable) {
        this.canton = canton;
        this.objectNo = objectNo;
        this.value = value;
        this.taxable = taxable;
    }

    public Canton getCanton() {
        return canton;
    }

    public double getValue() {
        return value;
    }

    public boolean isTaxable() {
        return taxable;
    }
}
