// Stand-in for the maker's SchoolTax list, which is not available: the entries of a canton's tax data.
package com.beltavia.tax.model;

public class SchoolTaxList extends EntityList<SchoolTax> {
}
