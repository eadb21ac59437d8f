/*
 * Reads one address field of a tax municipality for the expression engine. evaluate takes the
 * Addressable produced by the parent's evaluation and reads the third argument as a selector.
 * findDetail resolves an id against the document's tax municipality list.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.tax.model.TaxDocument;
import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxMunicipalityList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncTaxMunicipalityDetail extends AbstractAddressableFunction {

	private static final Logger log = LoggerFactory.getLogger(FuncTaxMunicipalityDetail.class.getName());

	public static final String NAME = "taxMunicipalityDetail";
	
	@Override
	public String getFunctionName() {
		return NAME;
	}

	public String usage() {
		return getFunctionName() + "(taxYear, taxMunicipalityId, what)";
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
		Addressable taxDetail = (Addressable)super.evaluate(context);

		String what = (String)getParam(2).eval(context);
		// A null selector, a missing detail or any selector other than zip or city falls through
		// to the final null.
		if (what != null && taxDetail != null) {

			switch (what) {
			case "zip":
				// PLZ
				return taxDetail.getZip();

			case "city":
				// Ortschaft
				return taxDetail.getCity();
			}
		}

		return null;
	}

	@Override
	protected Addressable findDetail(TaxDocument data, int addressId) {
		TaxMunicipalityList taxMunicipalities = data.getTaxMunicipalities();
		Addressable addr = taxMunicipalities.getDetail(addressId);
		return addr;
	}

}
