/*
 * Supplies the currency codes of one tax year as the values of the currency enumeration.
 * setDomainContext reads a Kursliste and the tax year from domain attributes and keeps them, and
 * getValues and getEnumerationData use them later, so the context has to be set before values are
 * asked for. A missing or wrongly typed attribute is logged rather than thrown, and it can lead to
 * an empty list.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationData;
import com.beltavia.core.domain.enumeration.impl.DefaultEnumerationData;
import com.beltavia.finance.rates.CurrencyRate;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.finance.rates.KurslisteYear;
import com.beltavia.module.domain.ch.enumeration.AbstractDependentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enum provider for currency codes covering given tax year.
 */
public class CurrencyEnumProvider extends AbstractDependentNode {
    private static final Logger logger = LoggerFactory.getLogger(CurrencyEnumProvider.class);
    
    /**
     * Attribute key under which the domain context is expected to hold the Kursliste.
     */
    public static final String KURSLISTE_KEY = "kurslisteV2"; 

    public static final String NAME = "currency";
    
    private Kursliste kursliste;
    
    /**
     * Stays 0 unless a Number attribute named taxYear is found, and any fraction is dropped by
     * intValue.
     */
    private int taxYear;

    public CurrencyEnumProvider() {}

	@Override
	public void setDomainContext(Domain domainContext) {
		super.setDomainContext(domainContext);
		// Any other type, including null, leaves the previous kursliste in place and only logs an
		// error.
		Object value = domainContext.getAttribute(KURSLISTE_KEY);		// kurslisteV2	
        
        if (value instanceof Kursliste) {
            kursliste = (Kursliste) value;
        } else {
            logger.error("Expected userValue with key {} to be {} instance, got {}"
                    , KURSLISTE_KEY, Kursliste.class, value);
        }
        
        value = domainContext.getAttribute("taxYear");
        if (value instanceof Number) {
			taxYear = ((Number) value).intValue();
		} else {
		    logger.error("Expected userValue with key {} to be {} instance, got {}"
                    , "taxYear", Number.class, value);
		}

	}
	
    @Override
	public EnumerationData getEnumerationData(DomainContext context) {
		// Builds the enumeration from the same list getValues returns, named currency.
		return new DefaultEnumerationData(NAME, getValues(context));
	}
    
    @Override
	public List<?> getValues(DomainContext context){
    	// An empty list, not null, so callers can iterate it without checks.
    	if(kursliste == null){
    		return Collections.emptyList();
    	} else {
			// For example, with taxYear 2021 and no 2021 entry in the Kursliste, the error is
			// logged and the list is empty.
			KurslisteYear year = kursliste.getYear(taxYear);
        	if(year == null){
        		logger.error("No Kursliste for tax year {}", taxYear);
        		return Collections.emptyList();
        	}
        	
        	List<CurrencyRate> currencies = year.getCurrencies();
        	List<String> ret = new ArrayList<String>();
        	// Codes keep the order the year lists its currencies, and duplicates are not removed.
        	for(CurrencyRate rate : currencies){
        		// return codes of currencies
        		ret.add(rate.getCode());
        	}
			return ret;
			
    	}
	}
}
