/*
 * Groups one country's dividend, royalty and interest rate arrays and hands out one of them for
 * each requested rate type. The two shorter constructors funnel into the four-argument one, which
 * replaces any null array with a shared empty array. As a result, getRates returns a non-null
 * array for every non-null type it handles.
 */
package com.beltavia.module.domain.ch.tax.rate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Country related tax rates.
 */
public class CountryTaxRates {
  private static final Logger logger = LoggerFactory.getLogger(CountryTaxRates.class);
  
  /**
   * Tax rate types per country.
   */
  public enum TaxRateType {
    TaxRateForDividends, TaxRateForAnlagefonds, TaxRateForRoyalties, TaxRateForInterests
  }
  
  /**
   * A zero-length array has no elements to change, so one instance can stand in for null in every
   * object.
   */
  private static final TaxRate[] EMPTY = new TaxRate[] {};
  
  private String countryCode;
  private TaxRate[] dividendRates;
  private TaxRate[] royaltyRates;
  private TaxRate[] interestRates;
  
  public CountryTaxRates(String country, TaxRate[] dividendRates, TaxRate royaltyRate) {
    // Wraps the single royalty rate in a one-element array; a null rate gives an array holding
    // null, not EMPTY.
    this(country, dividendRates, new TaxRate[] { royaltyRate });
  }
  
  public CountryTaxRates(String country, TaxRate[] dividendRates, TaxRate[] rates) {
    this(country, dividendRates, rates, EMPTY);
  }
  
  public CountryTaxRates(String country, TaxRate[] dividendRates, TaxRate[] rates,
                         TaxRate[] interestRates) {
    countryCode = country;
    this.dividendRates = dividendRates != null ? dividendRates : EMPTY;
    this.royaltyRates = rates != null ? rates : EMPTY;
    this.interestRates = interestRates != null ? interestRates : EMPTY;
  }
  
  public String getCountryCode() {
    return countryCode;
  }
  
  public TaxRate[] getRates(TaxRateType taxType) {
    if (taxType == null)
      return null;
    
    switch (taxType) {
      case TaxRateForDividends:
      // Anlagefonds requests share the dividend rates because no separate array is kept for them.
      case TaxRateForAnlagefonds:
        return this.dividendRates;
      case TaxRateForRoyalties:
        return this.royaltyRates;
      case TaxRateForInterests:
        return this.interestRates;
      default :
    }
    
    // Runs only for a constant that the switch does not list; a new exception is created only to
    // carry a stack trace into the log, and the caller receives null.
    logger.warn("Unexpected",
                new Exception("DA_TaxRateType: '" + taxType + "' is not supported."));
    
    return null;
  }
}
