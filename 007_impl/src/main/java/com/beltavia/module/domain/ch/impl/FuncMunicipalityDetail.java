/*
 * The model function municipalityDetail(taxYear, municipalityId, what) returns the zip or the city
 * of a municipality entry. evaluate takes the Addressable produced by the parent's evaluate and
 * then picks the field named by the third parameter. findDetail supplies the lookup by id among a
 * tax document's municipalities.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds a particular information regarding a municipality entry in the tax data. 
 */
public class FuncMunicipalityDetail extends AbstractAddressableFunction {

	private static final Logger logger = LoggerFactory.getLogger(FuncMunicipalityDetail.class
		.getName());

	public FuncMunicipalityDetail() {
	}

	public static final String NAME = "municipalityDetail";

	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(taxYear, municipalityId, what)";
	}

	@Override
	protected int getMandatoryParams() {
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

	@Override
	protected Object evaluate(DomainContext context) {
		// The parent's result is cast to Addressable, and null means no municipality was found.
		Addressable me = (Addressable) super.evaluate(context);
		String what = (String) getParam(2).eval(context);

		// A null field name or a missing entry gives null.
		if (what == null || me == null) {
			return null;
		}

		// Only the exact lowercase names zip and city are recognized; any other value gives null.
		switch (what) {
		case "zip":
			return me.getZip();
		case "city":
			return me.getCity();
		default:
			return null;
		}

	}

	@Override
	protected Addressable findDetail(TaxDocument doc, int id) {
		return doc.getMunicipalities().findById(id);
	}
}
