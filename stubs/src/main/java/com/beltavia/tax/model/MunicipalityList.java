// Stand-in for the maker's municipality list, which is not available: the tax municipalities of a canton.
package com.beltavia.tax.model;

public class MunicipalityList extends EntityList<Municipality> {

    public Municipality findById(int id) {
        for (Municipality municipality : getAll()) {
            if (municipality.getId() == id) {
                return municipality;
            }
        }
        return null;
    }
}
