package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.finance.rates.CurrencyRate;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.finance.rates.KurslisteYear;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This funcion takes a currency code (parameter 1 = currencyCode) and returns a rate for given currency (the rate is based on kursliste and taxYear).
 * The rate can be of kind AVERAGE or YEAR-END, so subclases have to define a mechanism to extraxt this data from CurrencyRate.
 */
abstract class AbstractCurrencyRateFunction extends AbstractFunction {
    private static final Logger logger = LoggerFactory.getLogger(AbstractCurrencyRateFunction.class);

    public AbstractCurrencyRateFunction() {
    }

    private Kursliste kursliste;

    private int taxYear;

    /**
     * This method loads resources: kursliste and taxYear
     * @param domainContext A model context which doesn't have to be EntityContext!
     */
    @Override
    public void setDomainContext(Domain domainContext, ExpressionContext context){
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

    /**
     * Returns formula parameter list.
     */
    @Override
    public String usage(){
    	return getFunctionName() + "(currencyCode)";
    }

    /**
     * Returns a rate for given currency code. The rate can be of kind AVERAGE or YEAR-END.
     * 
     * @param context model context, shoul be EntityContext
     * @return a rate for given currency code or null (if the code is invalid; if kursliste or taxYear resources not defined)
     */
    @Override
    protected final Object evaluate(DomainContext context){
    	
    	if(this.kursliste == null){
    		return null;
    	} else {
    		String currencyCode = (String) getParam(0).eval(context);
    		if(currencyCode == null || currencyCode.isEmpty()){
        		return null;
        	}
        	
        	// Get currency rates for given tax year
        	KurslisteYear year = this.kursliste.getYear(this.taxYear);
        	if(year == null){
        		logger.error("No Kursliste for tax year {}", this.taxYear);
        		return null;
        	}

        	CurrencyRate rate = year.getRate(currencyCode);
        	if(rate == null){
        		return null;
        	} else {
        		return DecimalMath.divide(new BigDecimal(String.valueOf(rateOf(rate)))
        				, new BigDecimal(String.valueOf(rate.getUnit())));
        	}
        	
    	}
    }


    protected abstract double rateOf(CurrencyRate rate);
    
    protected int getMandatoryParams() {
		return 1;
	}

	protected int getMaxParams() {
		return 1;
	}

}
