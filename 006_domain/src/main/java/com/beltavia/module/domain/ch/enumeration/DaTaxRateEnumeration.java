/*
 * Lists the percent names of a country's tax rates, filtered by type, subtypes and residency.
 * getValues turns up to three positional parameters into a TaxRateQuery via TaxRateResolver and
 * looks up the country's rates in TaxRateRegistry. It keeps the rates that match the query's
 * residency and subtypes, and getEnumerationData wraps that list under the key daTaxRate.
 */
package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.module.domain.ch.tax.rate.CountryTaxRates;
import com.beltavia.module.domain.ch.tax.rate.TaxRate;
import com.beltavia.module.domain.ch.tax.rate.TaxRate.Residency;
import com.beltavia.module.domain.ch.tax.rate.TaxRateRegistry;
import com.beltavia.module.domain.ch.tax.rate.TaxRateRegistry.TaxRateQuery;
import com.beltavia.module.domain.ch.tax.rate.TaxRateResolver;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to a number of DA tax rates depending on country, type,
 * subtypes and residency.
 * 
 */
public class DaTaxRateEnumeration extends AbstractDependentNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(DaTaxRateEnumeration.class);
	public final static String DA_TAX_RATE = "daTaxRate";

	public DaTaxRateEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(DA_TAX_RATE, getValues(ctx));
	}

	@Override
	public List<?> getValues(DomainContext ctx) {
		List<Object> list = new ArrayList<>();

		// Find the data for country, type, subtypes, residency
		TaxRateQuery taxRateData = findTaxRateData(ctx);

		// Get guide values.
		CountryTaxRates taxRates = TaxRateRegistry.findByCountry(taxRateData.getCountry());

		// An unknown country, or a type with no rates, yields an empty list.
		if (taxRates != null) {
			TaxRate[] taxes = taxRates.getRates(taxRateData.getType());

			if (taxes != null) {
				// A rate passes the residency check if either side is ALL or both are equal, so a
				// query for ALL keeps every rate. A null subtype set turns off the subtype filter,
				// while an empty set drops every rate.
				for (TaxRate tax : taxes) {
					// See if residency matches.
					if ((taxRateData.getValidFor() == Residency.ALL)
							|| (tax.getResidency() == Residency.ALL)
							|| (taxRateData.getValidFor() == tax.getResidency())) {
						// Check for subtype.
						if ((taxRateData.getSubtypes() == null)
								|| (taxRateData.getSubtypes().contains(tax.getSubtype()))) {
							list.add(tax.getPercent().name());
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Parameters are read by position: country, then type, then the subtypes string. Any missing
	 * position reaches the resolver as null; for example, two parameters give a null subtypes
	 * string.
	 */
	private TaxRateQuery findTaxRateData(DomainContext ctx) {
		String country = (this.parameters.size() < 1 ? null : (String) this.parameters.get(0).eval(ctx));
		String type = (this.parameters.size() < 2 ? null : (String) this.parameters.get(1).eval(ctx));
		String subtypesStr = (this.parameters.size() < 3 ? null : (String) this.parameters.get(2).eval(ctx));

		return TaxRateResolver.resolve(country, type, subtypesStr);
	}
}
