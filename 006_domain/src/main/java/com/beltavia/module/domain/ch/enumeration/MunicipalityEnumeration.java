/*
 * Builds the municipality enumeration. getValues walks each TaxData from lookupTaxes, sorts its
 * municipalities with MunicipalityComparator in NameAndZip order and collects each municipality
 * number as a string. getEnumerationData wraps the list.
 */
package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.MunicipalityComparator;
import com.beltavia.tax.model.TaxData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides enumeration of municipalities.
 * 
 */
public class MunicipalityEnumeration extends AbstractTaxEnumeration {
	private static final Logger LOGGER = LoggerFactory.getLogger(MunicipalityEnumeration.class
			.getName());
	public final static String MUNICIPALITY = "municipality";

	public MunicipalityEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(MUNICIPALITY, getValues(ctx));
	}

	@Override
	public List<?> getValues(DomainContext ctx) {
		// Numbers are grouped per TaxData in lookup order and sorted only within each group. So
		// the list is not sorted as a whole, and a municipality present in two TaxData entries is
		// listed twice.
		List<Object> list = new ArrayList<>();

		for (TaxData tax : lookupTaxes(ctx)) {
			List<Municipality> ms = tax.getMunicipalities().getAll();

			Collections.sort(
					ms,
					new MunicipalityComparator(
							MunicipalityComparator.SortOrder.NameAndZip));

			for (Municipality m : ms) {
				list.add(String.valueOf(m.getNumber()));
			}
		}

		return list;
	}
}
