package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.tax.model.Addressable;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.model.TaxDocument;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.service.data.TaxDocumentType;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractAddressableFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(AbstractAddressableFunction.class
		.getName());
	private TaxDataProvider taxDataProvider;			// injected from context
	

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}

	/**
	 * Finds an address element in the tax data of the given year.
	 * 
	 * @param context model context
	 * @return null if no such element
	 */
	@Override
	protected Object evaluate(DomainContext context) {
		BigDecimal year = (BigDecimal) getParam(0).eval(context);
		String importIdStr = (String) getParam(1).eval(context);
		if(taxDataProvider == null || year == null || importIdStr == null){
			return null;
		} 
		
		TaxDataSet taxData = taxDataProvider.getTaxData(year.intValue());
		if(taxData == null){
			return null;	// no such data
		}
		try {
			int id = Integer.parseInt(importIdStr);
			TaxDocumentType[] types = TaxDocumentType.values();
			for(TaxDocumentType type : types){
				TaxDocument doc = taxData.getDocument(type);
				if(doc == null){
					continue;
				}
				Addressable address = findDetail(doc, id);
				if (address != null) {
					return address;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/**
	 * Find an address in particular tax data document
	 * @param doc tax document
	 * @param id address import ID
	 * @return the address or null
	 */
	protected abstract Addressable findDetail(TaxDocument doc, int id);
	
	@Override
	public void setDomainContext(Domain domainContext, ExpressionContext context){
		Object uValue = domainContext.getAttribute("taxDataProvider");
		if(uValue instanceof TaxDataProvider){
			this.taxDataProvider = (TaxDataProvider) uValue;
		}
		if(this.taxDataProvider == null){
			logger.error("Failed to obtain ITaxDataProvider.");
		}
	}
}
