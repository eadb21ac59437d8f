// Stand-in for the maker's school community sort order, which is not available: by id.
package com.beltavia.tax.model;

import java.util.Comparator;

public class SchoolMunicipalityComparator implements Comparator<SchoolTax> {

    public SchoolMunicipalityComparator(SortOrder order) {
    }

    @Override
    public int compare(SchoolTax a, SchoolTax b) {
        return Integer.compare(a.getId(), b.getId());
    }

    public enum SortOrder {
        Id
    }
}
