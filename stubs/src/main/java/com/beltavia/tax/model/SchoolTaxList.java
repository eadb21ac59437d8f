// Stand-in for the maker's SchoolTax list, which is not available: the entries of a canton's tax data.
package com.beltavia.tax.model;

public class SchoolTaxList extends EntityList<SchoolTax> {

    /** The entry with this id, or none. */
    public SchoolTax getItem(int id) {
        for (SchoolTax item : getAll()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
