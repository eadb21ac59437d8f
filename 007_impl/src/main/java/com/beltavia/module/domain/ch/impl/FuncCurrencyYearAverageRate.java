package com.beltavia.module.domain.ch.impl;

import com.beltavia.finance.rates.CurrencyRate;

import java.util.logging.Logger;

/**
 * This funcion takes a currency code (parameter 1 = currencyCode) and returns a YEAR-AVERAGE of
 * this currency rate.
 */
public class FuncCurrencyYearAverageRate extends AbstractCurrencyRateFunction {
    private static final Logger logger2 = Logger.getLogger(FuncCurrencyYearAverageRate.class.getName());

    public FuncCurrencyYearAverageRate() {
    }
    
    public static final String NAME = "currencyYearAverageRate";
	
	@Override
	public String getFunctionName() { return NAME; }
	
	@Override
	protected double rateOf(CurrencyRate rate) {
		return (rate == null) ? 0.0 : rate.getAverageRate(); 
	}
}
