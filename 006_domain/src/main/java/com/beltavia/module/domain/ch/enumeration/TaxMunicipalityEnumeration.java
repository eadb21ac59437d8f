package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxMunicipality;
import com.beltavia.tax.model.TaxMunicipalityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for tax municipality enumeration filters. It provides the basic
 * framework to filter tax municipalities based on property values.
 * 
 */
public class TaxMunicipalityEnumeration extends AbstractTaxEnumeration {
	private static final Logger LOGGER = LoggerFactory.getLogger(TaxMunicipalityEnumeration.class
			.getName());

	public final static String NAME = "taxMunicipality";

	public TaxMunicipalityEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(NAME, getValues(ctx));
	}

	@Override
	public List<?> getValues(DomainContext ctx) {
		List<Object> list = new ArrayList<>();

		for (TaxData tax : lookupTaxes(ctx)) {
			List<TaxMunicipality> ms = tax.getTaxMunicipalities().getAll();

			Collections.sort(
					ms,
					new TaxMunicipalityComparator(
							TaxMunicipalityComparator.SortOrder.NameZip));

			if (isIncludedForTax(tax.getTaxSubtype())) {
				for (TaxMunicipality m : ms) {
					if (m.getSubtypeValue() > 0) {
						list.add(String.valueOf(m.getNumber()));
					}
				}
			} else {
				for (TaxMunicipality m : ms) {
					list.add(String.valueOf(m.getNumber()));
				}
			}
		}

		return list;
	}

	/**
	 * Filters out possible not matching tax municipalities. In this base class
	 * there is no filtering available.
	 * 
	 * @param taxSubtype
	 *            The tax subtype that is used to identity municipality data
	 *            belonging to a tax.
	 * @return Indicator if the filtering applies.
	 */
	protected boolean isIncludedForTax(String taxSubtype) {
		return false;
	}
}
