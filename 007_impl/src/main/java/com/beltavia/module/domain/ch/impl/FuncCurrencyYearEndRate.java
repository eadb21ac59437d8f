package com.beltavia.module.domain.ch.impl;

import com.beltavia.finance.rates.CurrencyRate;

import java.util.logging.Logger;

/**
 * This funcion takes a currency code (parameter 1 = currencyCode) and returns a YEAR-END of
 * this currency rate.
 */
public class FuncCurrencyYearEndRate extends AbstractCurrencyRateFunction {
    private static final Logger logger3 = Logger.getLogger(FuncCurrencyYearEndRate.class.getName());

    public FuncCurrencyYearEndRate() {
    }
    
    public static final String NAME = "currencyYearEndRate";
	
	@Override
	public String getFunctionName() { return NAME; }
	
	@Override
	protected double rateOf(CurrencyRate rate) {
		return (rate == null) ? 0.0 : rate.getYearEndRate(); 
	}
}
