// Stand-in for the maker's tax document kinds, which are not available: the documents a canton's tax data is published in.
package com.beltavia.tax.service.data;

public enum TaxDocumentType {
    MUNICIPALITIES, TAX_MUNICIPALITIES
}
