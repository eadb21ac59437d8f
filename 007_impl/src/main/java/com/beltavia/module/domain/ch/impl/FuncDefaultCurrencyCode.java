package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.finance.rates.CurrencyRate;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.finance.rates.KurslisteYear;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns a default currency code for given country code.
 * Consistent with {@link Kursliste}
 */
public class FuncDefaultCurrencyCode extends AbstractFunction {
	
	private static final Logger logger = LoggerFactory.getLogger(FuncDefaultCurrencyCode.class);
	
	public static final String NAME = "defaultCurrencyCode";
	
	private Kursliste kursliste;
	
	private int taxYear;

	public FuncDefaultCurrencyCode(){}

	@Override
	public String getFunctionName() {
		return NAME;
	}
	
    /**
     * Returns formula parameter list.
     */
	@Override
    public String usage(){
    	return getFunctionName() + "(countryIsoCode)";
    }	
	
    /**
     * consistent with {@link Kursliste}.
     * 
     * @param context model context, shoul be EntityContext
     * @return the default currency code or null
     */
    @Override
    protected Object evaluate(DomainContext context){
    	
    	if(this.kursliste == null){
    		return null;
    	} else {
    		String countryCode = (String) getParam(0).eval(context);
    		if(StringUtils.isNotBlank(countryCode) == false){
        		return null;
        	}
        	
        	// Get currency rates for given tax year
        	KurslisteYear year = this.kursliste.getYear(this.taxYear);
        	if(year == null){
        		logger.error("No Kursliste for tax year {}", this.taxYear);
        		return null;
        	}

        	CurrencyRate country = year.getCountryRate(countryCode);
        	if(country == null){
        		return null;
        	} else {
        		return country.getCode();
        	}
        	
    	}
    }
    
    @Override
    protected int getMandatoryParams() {
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 1;
	}

    /**
     * This method loads resources: kursliste and taxYear
     * 
     * @param domainContext A model context which doesn't have to be EntityContext!
     */
	@Override
	public void setDomainContext(Domain domainContext, ExpressionContext context) {
		super.setDomainContext(domainContext, context);
		
        // Get kursliste
        Object uValue = domainContext.getAttribute("kurslisteV2");
        if (uValue instanceof Kursliste) {
            this.kursliste = (Kursliste) uValue;
        } else {
            logger.error("Expected userValue with key {} to be {} instance, got {}"
                    , "kurslisteV2", Kursliste.class, uValue);
        }
        // Get taxYear
        uValue = domainContext.getAttribute("taxYear");
        if (uValue instanceof Number) {
            this.taxYear = ((Number) uValue).intValue();
        } else {
            logger.error("Expected userValue with key {} to be {} instance, got {}"
                    , "taxYear", Number.class, uValue);
        }
        
        
	}
    
    
}
