/*
 * Defines a keyed store of calculation values with numeric reads, writes and two derived taxable
 * amounts. ItemKey lists the keys that implementations such as DataItem hold values under.
 */
package com.beltavia.module.domain.np.calc;

public interface DataValues {

    Object getValue(ItemKey key);

    double getNumber(ItemKey key);

    void setValue(ItemKey key, Object o);

    void setNumber(ItemKey key, double d);

    double getNetTaxable();

    Double getTaxableWithExempt();

    String toString();

    enum ItemKey {
        Declared,
        DeductedLocal,
        TaxableLocal,
        NotTaxableLocal,
        TaxableExternal,
        Taxrate,
        TaxrateAsset,
        IncomeRate,
        AssetRate,
        Quota,
        IncomeQuota,
        AssetQuota,
        IncomeTax,
        AssetTax,
        Tax
    }
}
