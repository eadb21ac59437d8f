// Stand-in for the maker's tax document, which is not available: the municipalities or tax municipalities one document of a canton lists.
package com.beltavia.tax.model;

public class TaxDocument {

    private final MunicipalityList municipalities;
    private final TaxMunicipalityList taxMunicipalities;

    public TaxDocument(MunicipalityList municipalities, TaxMunicipalityList taxMunicipalities) {
        this.municipalities = municipalities;
        this.taxMunicipalities = taxMunicipalities;
    }

    public MunicipalityList getMunicipalities() {
        return municipalities;
    }

    public TaxMunicipalityList getTaxMunicipalities() {
        return taxMunicipalities;
    }
}
