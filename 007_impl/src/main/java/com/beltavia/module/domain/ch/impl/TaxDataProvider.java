/*
 * Keeps one injected tax data set and returns it only for requests matching its own year.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.TaxDataSet;

public class TaxDataProvider implements com.beltavia.tax.data.service.TaxDataProvider {

	private TaxDataSet taxData;
	
	public void setTaxRates(TaxDataSet taxData) {
		this.taxData = taxData;
	}
	
	@Override
	public TaxDataSet getTaxData(int year) {
		if (haveTaxData(year)) {
			return taxData;
		}
		return null;
	}

	public boolean haveTaxData(int year) {
		// False before any set is stored, so getTaxData returns null for every year.
		return taxData != null && taxData.getYear() == year;
	}

}
