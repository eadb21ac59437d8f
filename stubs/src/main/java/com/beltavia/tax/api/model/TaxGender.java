// Stand-in for the maker's tax engine, which is not available: the gender of a taxable person.
package com.beltavia.tax.api.model;

public enum TaxGender {
    masculin, feminine
}
