/*
 * Builds the churchMunicipality enumeration. getEnumerationData wraps getValues, which walks each
 * TaxData from lookupTaxes for the context. For each one it sorts the church taxes with
 * ChurchMunicipalityComparator in Name order and collects their ids as strings.
 */
package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.tax.model.ChurchTax;
import com.beltavia.tax.model.ChurchMunicipalityComparator;
import com.beltavia.tax.model.TaxData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides enumeration of church municipalities.
 * 
 */
public class ChurchMunicipalityEnumeration extends AbstractTaxEnumeration {
	private static final Logger LOGGER = LoggerFactory.getLogger(ChurchMunicipalityEnumeration.class
			.getName());
	public final static String CHURCH_MUNICIPALITY = "churchMunicipality";

	public ChurchMunicipalityEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(CHURCH_MUNICIPALITY, getValues(ctx));
	}

	@Override
	public List<?> getValues(DomainContext ctx) {
		// Ids are grouped per TaxData in lookup order, and the sort applies within one TaxData
		// only. So the full list is not sorted as a whole, and an id held by two TaxData entries
		// is listed twice.
		List<Object> list = new ArrayList<>();

		for (TaxData tax : lookupTaxes(ctx)) {
			List<ChurchTax> cims = tax.getChurchTaxes().getAll();

			Collections.sort(
					cims,
					new ChurchMunicipalityComparator(
							ChurchMunicipalityComparator.SortOrder.Name));

			for (ChurchTax icim : cims) {
				list.add(String.valueOf(icim.getId()));
			}
		}

		return list;
	}
}
