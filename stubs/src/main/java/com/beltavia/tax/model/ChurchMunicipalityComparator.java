// Stand-in for the maker's church community sort order, which is not available: by name.
package com.beltavia.tax.model;

import java.util.Comparator;

public class ChurchMunicipalityComparator implements Comparator<ChurchTax> {

    public ChurchMunicipalityComparator(SortOrder order) {
    }

    @Override
    public int compare(ChurchTax a, ChurchTax b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }

    public enum SortOrder {
        Name
    }
}
