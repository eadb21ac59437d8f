/*
 * Resource bundle of municipalities. putEntry stores each municipality of the document under the
 * key municipality.<id>, and a lookup answers with zip and city joined by a space.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.MunicipalityList;
import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxDocument;

import java.util.List;

public class ResourceMunicipality extends AbstractResourceAddressable {

	public static final String NAME = "municipality";

	@Override
	protected Object handleGetObject(String key) {
		Addressable addr = entries.get(key);
		if (addr == null)
			return null;

		// Example: key municipality.7 for zip 3000 and city Bern gives 3000 Bern; an unknown key
		// gives null.
		return addr.getZip() + " " + addr.getCity();
	}

	@Override
	protected void putEntry(TaxDocument data) {
		MunicipalityList municipalities = data.getMunicipalities();
		if (municipalities != null) {
			for (Municipality municipality : (List<Municipality>) (List) municipalities.getAll()) {

				String municipalityKey = "municipality." + Integer.toString(municipality.getId());

				entries.put(municipalityKey, municipality);
			}
		}
	}

}
