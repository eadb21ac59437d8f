/*
 * Reads the object stored under the attribute name taxDataProvider on the given context, checks
 * that it is a TaxDataProvider, then asks it for the tax data of one tax year and narrows that to
 * the given canton.
 */
package com.beltavia.module.domain.ch.tax;

import com.beltavia.core.domain.Domain;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;

/**
 * Looks up canton tax data via the tax data provider of a context.
 */
public class TaxCalculator {
  
	public static TaxData lookupTaxData(Domain context, int stjahr, Canton kanton) {
		Object dataSource = context.getAttribute("taxDataProvider");
		TaxDataProvider taxDataProvider;
		
		// instanceof is false for null as well, so an absent attribute and one of the wrong type
		// both end in IllegalStateException before the cast is reached.
		if ( !(dataSource instanceof TaxDataProvider)) {
			throw new IllegalStateException("taxDataProvider is missing");
		}
		
		taxDataProvider = (TaxDataProvider)dataSource;
		return taxDataProvider.getTaxData(stjahr).forCanton(kanton);
	}
}
