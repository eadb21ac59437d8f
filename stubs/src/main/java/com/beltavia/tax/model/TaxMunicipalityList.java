// Stand-in for the maker's tax municipality list, which is not available: the tax municipalities of a canton.
package com.beltavia.tax.model;

public class TaxMunicipalityList extends EntityList<TaxMunicipality> {

    public TaxMunicipality getDetail(int id) {
        for (TaxMunicipality taxMunicipality : getAll()) {
            if (taxMunicipality.getId() == id) {
                return taxMunicipality;
            }
        }
        return null;
    }
}
