// Stand-in for the maker's tax data provider contract, which is not available: the tax data of a year.
package com.beltavia.tax.data.service;

import com.beltavia.tax.model.TaxDataSet;

public interface TaxDataProvider {

    /** The tax data of the year; null where there is none. */
    TaxDataSet getTaxData(int year);
}
