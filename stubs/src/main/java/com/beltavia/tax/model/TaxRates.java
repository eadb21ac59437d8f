// Stand-in for the maker's federal tax rates, which are not available: the rates of a year's tax data.
package com.beltavia.tax.model;

public interface TaxRates {
}
