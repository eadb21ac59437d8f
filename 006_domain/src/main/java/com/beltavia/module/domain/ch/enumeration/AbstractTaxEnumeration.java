package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements access to tax data, using a tax data provider. The tax
 * data is looked up by year and canton.
 * 
 */
abstract class AbstractTaxEnumeration extends AbstractDependentNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTaxEnumeration.class
			.getName());

	/**
	 * Backend for obtaining tax data.
	 */
	protected TaxDataProvider taxDataProvider;

	public AbstractTaxEnumeration() {}

	@Override
	public void setDomainContext(Domain context) {
		// Get data provider from context.
		Object obj = context.getAttribute("taxDataProvider");

		if (obj instanceof TaxDataProvider) {
			taxDataProvider = (TaxDataProvider) obj;
		}

		if (taxDataProvider == null) {
			LOGGER.error("Failed to obtain ITaxDataProvider.");
		}
	}

	/**
	 * Finds the right tax dataset.
	 */
	protected List<TaxData> lookupTaxes(DomainContext ctx) {
		BigDecimal year = (this.parameters.size() < 1 ? null : (BigDecimal) this.parameters.get(0).eval(ctx));
		String cantonCode = (this.parameters.size() < 2 ? null : (String) this.parameters.get(1).eval(ctx));

		if ((this.taxDataProvider != null) && (year != null)) {
			TaxDataSet taxData = this.taxDataProvider.getTaxData(year.intValue());

			if (taxData != null) {
				// Lookup canton.
				Canton canton = Canton.fromCode(cantonCode);

				if (canton != null) {
					TaxData tax = taxData.forCanton(canton);

					// Only accept a single tax, if provided canton matches.
					if (tax != null) {
						return Collections.singletonList(tax);
					}
				}
			}
		}

		// Empty collection.
		return Collections.emptyList();
	}
}
