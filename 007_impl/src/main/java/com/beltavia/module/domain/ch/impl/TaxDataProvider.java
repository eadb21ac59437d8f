package com.beltavia.module.domain.ch.impl;

import com.beltavia.tax.model.TaxData;

public class TaxDataProvider implements com.beltavia.tax.service.provider.TaxDataProvider {

	private TaxData taxData;
	
	public void setTaxRates(TaxData taxData) {
		this.taxData = taxData;
	}
	
	@Override
	public TaxData getTaxData(int year) {
		if (haveTaxData(year)) {
			return taxData;
		}
		return null;
	}

	public boolean haveTaxData(int year) {
		return taxData != null && taxData.getYear() == year;
	}

}
