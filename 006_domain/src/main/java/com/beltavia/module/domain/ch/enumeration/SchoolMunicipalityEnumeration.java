/*
 * Builds the schoolMunicipality enumeration. getValues walks each TaxData from lookupTaxes, sorts
 * its school taxes with SchoolMunicipalityComparator in Id order and collects their ids as
 * strings. getEnumerationData wraps the list.
 */
package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.tax.model.SchoolTax;
import com.beltavia.tax.model.SchoolMunicipalityComparator;
import com.beltavia.tax.model.TaxData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides enumeration of school municipalities.
 * 
 */
public class SchoolMunicipalityEnumeration extends AbstractTaxEnumeration {
	private static final Logger LOGGER = LoggerFactory.getLogger(SchoolMunicipalityEnumeration.class
			.getName());
	public final static String SCHOOL_MUNICIPALITY = "schoolMunicipality";

	public SchoolMunicipalityEnumeration() {}

	@Override
	public EnumerationData getEnumerationData(DomainContext ctx) {
		return new DefaultEnumerationData(SCHOOL_MUNICIPALITY, getValues(ctx));
	}

	@Override
	public List<?> getValues(DomainContext ctx) {
		// Ids are grouped per TaxData in lookup order and sorted only within each group. So a
		// later TaxData can list smaller ids after larger ones, and an id held by two TaxData
		// entries is listed twice.
		List<Object> list = new ArrayList<>();

		for (TaxData tax : lookupTaxes(ctx)) {
			List<SchoolTax> sms = tax.getSchoolTaxes().getAll();

			Collections.sort(
					sms,
					new SchoolMunicipalityComparator(
							SchoolMunicipalityComparator.SortOrder.Id));

			for (SchoolTax ism : sms) {
				list.add(String.valueOf(ism.getId()));
			}
		}

		return list;
	}
}
