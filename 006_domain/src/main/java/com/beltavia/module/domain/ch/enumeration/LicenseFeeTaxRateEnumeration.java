/*
 * Lists the percent names of a country's royalty tax rates under the key licensefeeTaxrate.
 * getValues evaluates the first parameter as the country, fetches that country's rates from
 * TaxRateRegistry and reads the TaxRateForRoyalties type. getEnumerationData wraps the result.
 */
package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.module.domain.ch.tax.rate.CountryTaxRates;
import com.beltavia.module.domain.ch.tax.rate.CountryTaxRates.TaxRateType;
import com.beltavia.module.domain.ch.tax.rate.TaxRate;
import com.beltavia.module.domain.ch.tax.rate.TaxRateRegistry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to tax rate for royalties.
 * 
 */
public class LicenseFeeTaxRateEnumeration extends AbstractDependentNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFeeTaxRateEnumeration.class);
	public final static String LICENSE_FEE_TAX_RATE = "licensefeeTaxrate";

	public LicenseFeeTaxRateEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(LICENSE_FEE_TAX_RATE, getValues(ctx));
	}

	/**
	 * With no parameters the country is null and is still passed to findByCountry. The parameter
	 * must evaluate to a String, or the cast fails.
	 */
	@Override
	public List<?> getValues(DomainContext ctx) {
		// Find the country
		String country = (this.parameters.size() > 0 ? (String) this.parameters.get(0).eval(ctx)
				: null);

		List<Object> list = new ArrayList<>();

		// Get guide values.
		CountryTaxRates taxRates = TaxRateRegistry.findByCountry(country);

		// A missing country entry, or no royalty rates, gives an empty list. No residency or
		// subtype filter applies here.
		if (taxRates != null) {
			TaxRate[] taxes = taxRates.getRates(TaxRateType.TaxRateForRoyalties);

			if (taxes != null) {
				for (TaxRate tax : taxes) {
					list.add(tax.getPercent().name());
				}
			}
		}

		return list;
	}
}
