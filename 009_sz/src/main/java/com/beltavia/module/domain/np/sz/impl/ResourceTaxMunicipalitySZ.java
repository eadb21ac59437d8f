/*
 * Returns the city of the Addressable held in the inherited entries under the given key, or null
 * when that key has no entry.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.module.domain.ch.impl.ResourceTaxMunicipality;
import com.beltavia.tax.model.Addressable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceTaxMunicipalitySZ extends ResourceTaxMunicipality {
	private static final Logger logger = LoggerFactory.getLogger(ResourceTaxMunicipalitySZ.class);

	@Override
	protected Object handleGetObject(String key) {
		Addressable val = entries.get(key);
		return (val == null) ? null : val.getCity();
	}

}
