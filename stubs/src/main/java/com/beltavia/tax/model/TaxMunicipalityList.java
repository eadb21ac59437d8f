// Stand-in for the maker's TaxMunicipality list, which is not available: the entries of a canton's tax data.
package com.beltavia.tax.model;

public class TaxMunicipalityList extends EntityList<TaxMunicipality> {
}
