// Stand-in for the maker's ChurchTax list, which is not available: the entries of a canton's tax data.
package com.beltavia.tax.model;

public class ChurchTaxList extends EntityList<ChurchTax> {

    /** The entry with this id, or none. */
    public ChurchTax getItem(int id) {
        for (ChurchTax item : getAll()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
