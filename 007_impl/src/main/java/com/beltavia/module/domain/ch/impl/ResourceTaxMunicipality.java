/*
 * Resource bundle of tax municipalities. putEntry stores each entry of the document's tax
 * municipality list under the key taxMunicipality.<id>, and a lookup returns zip and city
 * separated by a space.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxDocument;
import com.beltavia.tax.model.TaxMunicipality;
import com.beltavia.tax.model.TaxMunicipalityList;

import java.util.List;

public class ResourceTaxMunicipality extends AbstractResourceAddressable {

	public static final String NAME = "taxMunicipality";

	@Override
	protected Object handleGetObject(String key) {
		Addressable addr = entries.get(key);
		if (addr == null)
			return null;

		// Example: taxMunicipality.12 with zip 3000 and city Bern returns 3000 Bern; a missing key
		// returns null.
		return addr.getZip() + " " + addr.getCity();
	}

	@Override
	protected void putEntry(TaxDocument data) {
		TaxMunicipalityList taxMunicipalities = data.getTaxMunicipalities();
		if (taxMunicipalities != null) {
			for (TaxMunicipality taxMunicipality : (List<TaxMunicipality>) (List) taxMunicipalities.getAll()) {

				String municipalityKey = "taxMunicipality." + Integer.toString(taxMunicipality.getId());

				entries.put(municipalityKey, taxMunicipality);
			}
		}
	}

}
