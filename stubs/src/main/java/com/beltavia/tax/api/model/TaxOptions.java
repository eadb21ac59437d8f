// Stand-in for the maker's tax engine, which is not available: the options of a rate calculation.
package com.beltavia.tax.api.model;

public class TaxOptions {
}
