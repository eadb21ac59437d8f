package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.MunicipalityList;
import com.beltavia.tax.model.TaxDetail;
import com.beltavia.tax.model.TaxDocument;

import java.util.List;

public class ResourceMunicipality extends AbstractResourceAddressable {

	public static final String NAME = "municipality";

	@Override
	protected Object handleGetObject(String key) {
		TaxDetail addr = entries.get(key);
		if (addr == null)
			return null;

		return addr.getZip() + " " + addr.getCity();
	}

	@Override
	protected void putEntry(TaxDocument data) {
		MunicipalityList municipalities = data.getMunicipalities();
		if (municipalities != null) {
			for (Municipality municipality : (List<Municipality>) (List) municipalities.getItems()) {

				String municipalityKey = "municipality." + Integer.toString(municipality.getId());

				entries.put(municipalityKey, municipality);
			}
		}
	}

}
