/*
 * A ResourceBundle whose keys are those of a map of Addressable entries that subclasses fill
 * through putEntry. Calling setTaxRates stores the data set and reloads at once: a null set
 * empties the map, while a non-null set is asked for its document of each TaxDocumentType, and
 * each document it returns is passed to putEntry.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.model.TaxDocument;
import com.beltavia.tax.service.data.TaxDocumentType;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The base class of resource bundles for addressable elements.
 */
public abstract class AbstractResourceAddressable extends ResourceBundle {
	protected TaxDataSet taxRates;
	
	/**
	 * Backs getKeys. Filled only by subclasses in putEntry, and cleared only when the tax rates
	 * are set to null.
	 */
	protected final Map<String, Addressable> entries = new HashMap<String, Addressable>();

	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(entries.keySet());
	}

	public void setTaxRates(TaxDataSet rates) {
		taxRates = rates;
		reloadEntries();
	}

	private void reloadEntries() {
		if (taxRates == null) {
			entries.clear();
		} else {
			TaxDocumentType[] types = TaxDocumentType.values();
			for(TaxDocumentType type : types){
				TaxDocument doc = taxRates.getDocument(type);
				// A data set may lack some document types, so only documents that exist reach
				// putEntry.
				if(doc != null){
					putEntry(doc);
				}
			}
		}
	}

	protected abstract void putEntry(TaxDocument doc);
}
