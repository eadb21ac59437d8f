// Stand-in for the maker's taxpayer kinds, which are not available: natural and legal persons.
package com.beltavia.tax.api.data;

public enum TaxSubjectType {
    NP, JP
}
