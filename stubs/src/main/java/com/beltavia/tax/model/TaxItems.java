// Stand-in for the maker's municipality tax items, which are not available: the tax municipalities of a canton.
package com.beltavia.tax.model;

import java.util.List;

public class TaxItems {

    private final MunicipalityList municipalities;

    public TaxItems(MunicipalityList municipalities) {
        this.municipalities = municipalities;
    }

    public Municipality getMunicipality(int id) {
        return municipalities.findById(id);
    }

    public List<Municipality> getMunicipalities() {
        return municipalities.getAll();
    }
}
