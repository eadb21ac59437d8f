// Stand-in for the maker's composite tax items, which are not available: tax items whose municipalities are made of several ones.
package com.beltavia.tax.data.items;

import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.MunicipalityList;
import com.beltavia.tax.model.TaxItems;

import java.util.List;

public class CompositeTaxItems extends TaxItems {

    private final MunicipalityList composites;

    public CompositeTaxItems(MunicipalityList municipalities, MunicipalityList composites) {
        super(municipalities);
        this.composites = composites;
    }

    public List<Municipality> getCompositeMunicipalities() {
        return composites.getAll();
    }

    /** The composite municipalities and the others. */
    public List<Municipality> getAllItems() {
        List<Municipality> all = getCompositeMunicipalities();
        all.addAll(getMunicipalities());
        return all;
    }

    public Municipality getCompositeMunicipality(int id) {
        return composites.findById(id);
    }
}
