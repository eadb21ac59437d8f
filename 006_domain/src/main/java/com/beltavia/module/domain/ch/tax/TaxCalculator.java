package com.beltavia.module.domain.ch.tax;

import com.beltavia.core.domain.DomainContext;
import com.beltavia.tax.model.CantonTaxData;
import com.beltavia.tax.service.api.Canton;
import com.beltavia.tax.service.api.TaxDataProvider;

/**
 * Looks up canton tax data via the tax data provider of a context.
 */
public class TaxCalculator {
  
	public static CantonTaxData lookupTaxData(DomainContext context, int stjahr, Canton kanton) {
		Object dataSource = context.getAttribute("taxDataProvider");
		TaxDataProvider taxDataProvider;
		
		if ( !(dataSource instanceof TaxDataProvider)) {
			throw new IllegalStateException("taxDataProvider is missing");
		}
		
		taxDataProvider = (TaxDataProvider)dataSource;
		return taxDataProvider.getTaxData(stjahr).forCanton(kanton);
	}
}
