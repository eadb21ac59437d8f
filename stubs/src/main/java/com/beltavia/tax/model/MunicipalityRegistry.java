// Stand-in for the maker's municipality register, which is not available: the political municipalities of a canton by id.
package com.beltavia.tax.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MunicipalityRegistry {

    private final Map<Integer, Municipality2> municipalities = new LinkedHashMap<>();

    void add(Municipality2 municipality) {
        municipalities.put(municipality.getId(), municipality);
    }

    public Municipality2 getMunicipality(int id) {
        return municipalities.get(id);
    }

    /** The municipality of the federal statistical office (BFS) number; null where the canton has none. */
    public Municipality2 getByFsoNumber(int fsoNumber) {
        for (Municipality2 municipality : municipalities.values()) {
            if (municipality.getBfsNumber() == fsoNumber) {
                return municipality;
            }
        }
        return null;
    }

    public Collection<Municipality2> getMunicipalities() {
        return municipalities.values();
    }
}
