// Stand-in for the maker's municipality sort order, which is not available: by name, then zip.
package com.beltavia.tax.model;

import java.util.Comparator;

public class MunicipalityComparator implements Comparator<Municipality> {

    public MunicipalityComparator(SortOrder order) {
    }

    @Override
    public int compare(Municipality a, Municipality b) {
        int byName = a.getName().compareToIgnoreCase(b.getName());
        return byName != 0 ? byName : a.getZip().compareTo(b.getZip());
    }

    public enum SortOrder {
        NameAndZip
    }
}
