// Stand-in for the maker's tax municipality sort order, which is not available: by place name, then zip.
package com.beltavia.tax.model;

import java.util.Comparator;

public class TaxMunicipalityComparator implements Comparator<TaxMunicipality> {

    public TaxMunicipalityComparator(SortOrder order) {
    }

    @Override
    public int compare(TaxMunicipality a, TaxMunicipality b) {
        int byName = a.getCity().compareToIgnoreCase(b.getCity());
        return byName != 0 ? byName : a.getZip().compareTo(b.getZip());
    }

    public enum SortOrder {
        NameZip
    }
}
