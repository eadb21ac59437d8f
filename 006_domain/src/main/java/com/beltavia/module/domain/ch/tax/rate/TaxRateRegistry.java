/*
 * Holds a fixed, in-memory table of tax rates keyed by country code and answers lookups against
 * it, along with a small query value that can be written to a string and read back. One instance
 * is created when the class initializes; its constructor fills a HashMap from a hard-coded list,
 * and no code here changes the map after that. The two static finders read only that map: findRate
 * picks one country's rate array for a given type and returns the first entry, in array order,
 * that passes the subtype and residency filters. The order in which rates are listed inside each
 * country entry therefore decides the result. TaxRateQuery.toQueryString and parse are
 * counterparts over a slash-separated name:value format, with the text null marking absent values.
 */
package com.beltavia.module.domain.ch.tax.rate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Registry of tax rates per country for dividends, royalties and interests.
 */
public final class TaxRateRegistry {
  
  /**
   * Used only by logParseError in the nested query class; it is declared before INSTANCE, so it
   * already exists while the constructor runs.
   */
  private static final Logger logger = LoggerFactory.getLogger(TaxRateRegistry.class.getName());
  
  /**
   * Created eagerly during class initialization, and the only instance the private constructor
   * ever builds, so populate runs exactly once; both static finders read this instance's map.
   */
  private static final TaxRateRegistry INSTANCE = new TaxRateRegistry();
  
  /**
   * Holds tax rates per country.
   */
  private HashMap<String, CountryTaxRates> ratesByCountry = new HashMap<String, CountryTaxRates>();
  
  /**
   * Hidden default constructor.
   */
  private TaxRateRegistry() {
    // The ratesByCountry field initializer has already run when this body starts, so populate can
    // clear and fill the map.
    populate();
  }
  
  /**
   * Find the tax rates defined for a country.
   * 
   * @param countryCode
   *            code of the country.
   * @return a container with tax rates visible in the country of tax payer's
   *         residence, {@code null} if there are no tax rates defined for
   *         country of residence.
   */
  public static CountryTaxRates findByCountry(String countryCode) {
    // Plain HashMap lookup on the single instance: an unknown code gives null, and a null code is
    // looked up like any other key instead of throwing. Every caller gets back the same registered
    // CountryTaxRates object.
    return INSTANCE.getRatesByCountry().get(countryCode);
  }
  
  /**
   * Find the first matching rate.
   * 
   * @param countryCode
   *            the country of residence of the tax payer.
   * @param taxType
   *            filter on for which type of income tax matching rates are
   *            sought, might be {@code null}.
   * @param subtype
   *            filter on subtype, can be {@code null}.
   * @param residency
   *            filter on residency, can be {@code null}.
   * @return matching rate or {@code null}.
   */
  public static TaxRate findRate(String countryCode, CountryTaxRates.TaxRateType taxType,
                                 TaxRate.RateSubtype subtype,
                                 TaxRate.Residency residency) {
    // Goes through findByCountry, so an unknown country ends the search with null rather than an
    // exception.
    CountryTaxRates countryTaxRates = TaxRateRegistry.findByCountry(countryCode);
    // A missing type is not a wildcard: with no type there is no array to search, so the result is
    // null.
    if (countryTaxRates == null || taxType == null) {
      return null;
    }
    
    // A null array from getRates is reported as no match instead of failing in the loop below.
    TaxRate[] rates = countryTaxRates.getRates(taxType);
    if (rates == null) {
      return null;
    }
    
    // Entries are tested in array order and the first that passes wins, so an entry listed earlier
    // shadows any later entry that the same filters would also accept.
    for (TaxRate rate : rates) {
      /*
       * find first rate matching the filters
       */
      if ((subtype == null || subtype == rate.getSubtype())
          && (residency == TaxRate.Residency.ALL
              || rate.getResidency() == TaxRate.Residency.ALL || residency == rate
              .getResidency())) {
        // Reached when both filters pass. A null subtype matches any entry; otherwise the enum
        // constants must be identical. For residency, a query of ALL or an entry of ALL matches
        // anything; otherwise the two must be equal, so a null residency query only matches
        // entries whose residency is ALL or also null. Example: an array holding (Other, JP) then
        // (Other, NP), queried with subtype Other and residency NP, skips the first because JP
        // differs and neither is ALL, and returns the second; queried with ALL, it returns the
        // first.
        return rate;
      }
    }
    
    // no matching rate found
    return null;
  }
  
  /**
   * Define default countries.
   */
  private void populate() {
    // Entries are collected first and registered only at the end, after the map is cleared, so
    // running populate again would replace the table rather than add to it.
    ArrayList<CountryTaxRates> aList = new ArrayList<CountryTaxRates>();
    
    // Per its parameter names, createRate yields a dividend pair (plain rate first, subsidiary
    // rate second) plus one-element royalty and credit arrays, each built with the single-argument
    // TaxRate constructor.
    aList.add(createRate("EG", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent12dot5, SwissTaxRate.percent15));
    aList.add(createRate("AL", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent5));
    aList.add(createRate("DZ", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("AR", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent12));
    aList.add(createRate("AM", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent10));
    // Countries that need more than one entry in a later array, or entries with an explicit
    // subtype or residency, call the CountryTaxRates constructor directly; here the last array has
    // two entries, which findRate tries in the order written.
    aList.add(new CountryTaxRates("AZ", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota20) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10),
                                                                                                                                                                                                                                              new TaxRate(SwissTaxRate.percent5_tradeCreditBankLoan) }));
    aList.add(createRate("AU", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    // createSimpleRate passes one TaxRate as the final argument instead of separate royalty and
    // credit arrays; how that single rate is mapped onto rate types is decided inside
    // CountryTaxRates.
    aList.add(createSimpleRate("BD", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota20, SwissTaxRate.percent10));
    aList.add(new CountryTaxRates("BY", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota25) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_leasing), new TaxRate(
        SwissTaxRate.percent3_licence) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent8),
                                                          new TaxRate(SwissTaxRate.percent5_bankCredit) }));
    aList.add(createRate("BE", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("BG", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent10));
    aList.add(new CountryTaxRates("CL", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent15_subsidiary) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent15) }));
    aList.add(createRate("CN", SwissTaxRate.percent10, SwissTaxRate.percent10_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("TW", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota20,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createSimpleRate("DK", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    // The fourth dividend entry carries an explicit ParticipationCertificate subtype and Residency
    // ALL, so it passes any residency filter. Because findRate stops at the first passing entry, a
    // query with a null subtype can be answered by one of the three earlier entries before this
    // one is tried.
    aList.add(new CountryTaxRates("DE", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_powerPlantOnBorder), new TaxRate(SwissTaxRate.percent0_subsidiary_quota10), new TaxRate(SwissTaxRate.percent26dot375_profitParticipation,
                                                                                                                                                                                                        TaxRate.RateSubtype.ParticipationCertificate,
                                                                                                                                                                                                        TaxRate.Residency.ALL) },
        new TaxRate[] { new TaxRate(SwissTaxRate.percent0) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent0), new TaxRate(SwissTaxRate.percent26dot375_profitBond) }));
    aList.add(createRate("EC", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("CI", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent15));
    aList.add(new CountryTaxRates("EE", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota20) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_leasing) }));
    aList.add(createSimpleRate("FI", SwissTaxRate.percent10, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    aList.add(createSimpleRate("FR", SwissTaxRate.percent12dot8, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent5));
    aList.add(createSimpleRate("GE", SwissTaxRate.percent10, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    aList.add(createRate("GH", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota10,
                         SwissTaxRate.percent8, SwissTaxRate.percent8));
    aList.add(createRate("GR", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent7));
    aList.add(createSimpleRate("HK", SwissTaxRate.percent0, SwissTaxRate.percent0_subsidiary, SwissTaxRate.percent3));
    aList.add(createRate("IN", SwissTaxRate.percent10, SwissTaxRate.percent10_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(new CountryTaxRates("ID", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent10_subsidiary_quota25) }, 
                                  new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_serviceCompensation) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    aList.add(createRate("IR", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota15,
                         SwissTaxRate.percent5, SwissTaxRate.percent5));
    aList.add(createSimpleRate("IE", SwissTaxRate.percent0, SwissTaxRate.percent0_subsidiary_quota25, SwissTaxRate.percent0));
    aList.add(createSimpleRate("IS", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25, SwissTaxRate.percent0));
    aList.add(new CountryTaxRates("IL", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent5) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10),
                                                                                                                                                                                            new TaxRate(SwissTaxRate.percent5_bankLoan) }));
    aList.add(createRate("IT", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary,
                         SwissTaxRate.percent5, SwissTaxRate.percent12dot5));
    aList.add(new CountryTaxRates("JM", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent10_subsidiary_quota10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_serviceCompensation), new TaxRate(
        SwissTaxRate.percent6_leasing) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10),
                                                          new TaxRate(SwissTaxRate.percent5_bankLoan) }));
    aList.add(new CountryTaxRates("JP", new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10), new TaxRate(SwissTaxRate.percent0_subsidiary_quota50) },
        new TaxRate[] { new TaxRate(SwissTaxRate.percent0) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    aList.add(createSimpleRate("CA", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota10, SwissTaxRate.percent10));
    aList.add(createRate("KZ", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota10,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    // The two later dividend entries share subtype Other and differ only in residency, JP and NP.
    // With subtype Other, the residency filter picks between them, and a residency of ALL takes
    // whichever is reached first.
    aList.add(new CountryTaxRates("QA", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10, TaxRate.RateSubtype.Other, TaxRate.Residency.JP), new TaxRate(SwissTaxRate.percent10_subsidiary_quota10,
                                                                                                                                                                                                      TaxRate.RateSubtype.Other,
                                                                                                                                                                                                      TaxRate.Residency.NP) },
        new TaxRate(SwissTaxRate.percent0)));
    aList.add(createRate("KG", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent5));
    aList.add(createSimpleRate("CO", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota20, SwissTaxRate.percent10));
    aList.add(createRate("KR", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota25,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("HR", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent5));
    aList.add(createSimpleRate("KW", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary, SwissTaxRate.percent0));
    aList.add(new CountryTaxRates("LV", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota20) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_leasing) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    aList.add(new CountryTaxRates("LT", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota20) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_leasing) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    // Two subsidiary-named dividend entries are listed; when the filters cannot tell them apart,
    // only their order decides which one findRate returns.
    aList.add(new CountryTaxRates("LU", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent0_subsidiary_quota10), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10) }, new TaxRate(SwissTaxRate.percent0)));
    aList.add(createRate("MY", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("MA", SwissTaxRate.percent15, SwissTaxRate.percent7_subsidiary_quota25,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("MK", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent1));
    aList.add(createRate("MX", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("MD", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("MN", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("ME", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20,
                         SwissTaxRate.percent10, SwissTaxRate.percent5));
    aList.add(createRate("NZ", SwissTaxRate.percent15, SwissTaxRate.percent15_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("OM", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota10,
                         SwissTaxRate.percent8, SwissTaxRate.percent5));
    aList.add(createSimpleRate("NL", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    aList.add(createSimpleRate("NO", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    aList.add(createSimpleRate("AT", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota20, SwissTaxRate.percent0));
    aList.add(createRate("PK", SwissTaxRate.percent20, SwissTaxRate.percent10_subsidiary_quota20,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("PH", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota10,
                         SwissTaxRate.percent15, SwissTaxRate.percent10));
    aList.add(createRate("PL", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10,
                         SwissTaxRate.percent5, SwissTaxRate.percent10));
    aList.add(createRate("PT", SwissTaxRate.percent15, SwissTaxRate.percent10_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent10));
    aList.add(createRate("RO", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("RU", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createSimpleRate("SE", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10, SwissTaxRate.percent0));
    aList.add(createRate("RS", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("SG", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota10,
                         SwissTaxRate.percent5, SwissTaxRate.percent10));
    aList.add(createRate("SK", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota10,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    aList.add(createRate("SI", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent5, SwissTaxRate.percent5));
    aList.add(createSimpleRate("ES", SwissTaxRate.percent15, SwissTaxRate.percent0_subsidiary_quota25, SwissTaxRate.percent5));
    aList.add(new CountryTaxRates("LK", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent10_subsidiary_quota25) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10),
                                                                                                                                                                     new TaxRate(SwissTaxRate.percent5_serviceCompensation) },
        new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_bankDeposit) }));
    aList.add(createSimpleRate("ZA", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20, SwissTaxRate.percent0));
    aList.add(createSimpleRate("TJ", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20, SwissTaxRate.percent5));
    aList.add(new CountryTaxRates("TH", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent10_subsidiary_quota10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10_patent),
                                                                                                                                                                     new TaxRate(SwissTaxRate.percent5_copyright) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent15) }));
    aList.add(new CountryTaxRates("TT", new TaxRate[] { new TaxRate(SwissTaxRate.percent20), new TaxRate(SwissTaxRate.percent10_subsidiary_quota10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10), new TaxRate(SwissTaxRate.percent5_serviceCompensation) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    aList.add(createSimpleRate("CZ", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25, SwissTaxRate.percent10));
    aList.add(createRate("TN", SwissTaxRate.percent10, SwissTaxRate.percent10_subsidiary,
                         SwissTaxRate.percent10, SwissTaxRate.percent10));
    // The third array lists Other/JP before Other/NP, the case traced in findRate: residency NP
    // returns the second entry, and ALL returns the first.
    aList.add(new CountryTaxRates("UA", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota20) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10, TaxRate.RateSubtype.Other, TaxRate.Residency.JP),
                                                                                                                                                                     new TaxRate(SwissTaxRate.percent5, TaxRate.RateSubtype.Other,
                                                                                                                                                                                 TaxRate.Residency.NP) }));
    aList.add(createRate("HU", SwissTaxRate.percent10, SwissTaxRate.percent0_subsidiary,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("UY", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota25,
                         SwissTaxRate.percent0, SwissTaxRate.percent10));
    aList.add(createRate("UZ", SwissTaxRate.percent15, SwissTaxRate.percent5_subsidiary_quota20,
                         SwissTaxRate.percent5, SwissTaxRate.percent5));
    aList.add(new CountryTaxRates("US", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10), new TaxRate(SwissTaxRate.percent0_dividendPension) }, new TaxRate(SwissTaxRate.percent0)));
    aList.add(createRate("VE", SwissTaxRate.percent10,
                         SwissTaxRate.percent0_subsidiary_quota25, SwissTaxRate.percent5,
                         SwissTaxRate.percent5));
    aList.add(new CountryTaxRates("AE", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent5_subsidiary_quota10), new TaxRate(SwissTaxRate.percent0_dividendPension), new TaxRate(SwissTaxRate.percent0_dividendStateInstitut) },
        new TaxRate(SwissTaxRate.percent0)));
    aList.add(new CountryTaxRates("VN", new TaxRate[] { new TaxRate(SwissTaxRate.percent15), new TaxRate(SwissTaxRate.percent10_subsidiary_quota25), new TaxRate(SwissTaxRate.percent7_subsidiary_quota50) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }, new TaxRate[] { new TaxRate(SwissTaxRate.percent10) }));
    
    // register
    ratesByCountry.clear();
    // Keys come from getCountryCode, so if a code appeared twice only the later entry would
    // remain, because HashMap.put replaces the earlier value.
    for (CountryTaxRates countryRates : aList) {
      this.ratesByCountry.put(countryRates.getCountryCode(), countryRates);
    }
  }
  
  /**
   * Returns the live map, not a copy; it is private, so only the static finders read through it.
   */
  private Map<String, CountryTaxRates> getRatesByCountry() {
    return this.ratesByCountry;
  }
  
  /**
   * 
   * @param countryCode
   *            country code to store
   * @param dividendRate
   *            the dividend rate
   * @param subsidiaryRate
   *            the dividend rate of investors with subsidiary investment
   * @param confoederatioRate
   *            the royalty rate
   * @return the tax rates
   */
  private CountryTaxRates createSimpleRate(String countryCode, SwissTaxRate dividendRate,
                                           SwissTaxRate subsidiaryRate,
                                           SwissTaxRate confoederatioRate) {
    // Builds the two-entry dividend array with the plain rate first, then hands the third rate to
    // the CountryTaxRates overload that takes a single TaxRate. Keeping the plain rate first makes
    // it the answer whenever the filters do not separate the two entries.
    return new CountryTaxRates(countryCode, new TaxRate[] { new TaxRate(dividendRate),
                                                            new TaxRate(subsidiaryRate) },
                               new TaxRate(confoederatioRate));
  }
  
  /**
   * 
   * @param countryCode
   *            country code to store
   * @param dividendRate
   *            the dividend rate
   * @param subsidiaryRate
   *            the dividend rate of investors with subsidiary investment
   * @param royaltyRate
   *            the royalty rate
   * @param creditRate
   *            the interest rate
   * @return the tax rates
   */
  private CountryTaxRates createRate(String countryCode, SwissTaxRate dividendRate,
                                     SwissTaxRate subsidiaryRate, SwissTaxRate royaltyRate,
                                     SwissTaxRate creditRate) {
    // Same dividend pair as createSimpleRate, but the royalty and credit rates each go into their
    // own one-element array, so each of those arrays offers findRate a single candidate.
    return new CountryTaxRates(countryCode, new TaxRate[] { new TaxRate(dividendRate),
                                                            new TaxRate(subsidiaryRate) },
                               new TaxRate[] { new TaxRate(royaltyRate) }, new TaxRate[] { new TaxRate(creditRate) });
  }
  
  /**
   * 
   * A tax rate query.
   */
  public static class TaxRateQuery {
    /**
     * Separates the four name:value fields. parse hands it to String.split, which reads it as a
     * regular expression in which a slash is a plain character.
     */
    private static final String FIELD_SEPARATOR = "/";
    /**
     * Separates subtype names inside the subtypes field; it is also used as a split pattern.
     */
    private static final String LIST_SEPARATOR = ",";
    /**
     * String.valueOf of a null String gives the text null, the same text StringBuilder.append
     * writes for a null String, so this marker lets parse recognise values that toQueryString
     * wrote as null.
     */
    private static final String NULL_MARKER = String.valueOf((String)null);
    
    /**
     * Each of the four fields may be null; isEmpty and toQueryString handle every null case.
     */
    private final String country;
    private final CountryTaxRates.TaxRateType type;
    private final Set<TaxRate.RateSubtype> subtypes;
    private final TaxRate.Residency validFor;
    
    /**
     * A tax rate query.
     */
    public TaxRateQuery(String country, CountryTaxRates.TaxRateType type,
                        Set<TaxRate.RateSubtype> subtypes, TaxRate.Residency validFor) {
      // Stores the arguments as given, with no checks; isEmpty treats a null and an empty subtypes
      // set alike.
      this.country = country;
      this.type = type;
      this.subtypes = subtypes;
      this.validFor = validFor;
    }
    
    public String getCountry() {
      return this.country;
    }
    
    public CountryTaxRates.TaxRateType getType() {
      return this.type;
    }
    
    public Set<TaxRate.RateSubtype> getSubtypes() {
      return this.subtypes;
    }
    
    public TaxRate.Residency getValidFor() {
      return validFor;
    }
    
    public boolean isEmpty() {
      // True only when all four parts are unset; an empty subtypes set counts as unset, which
      // matches parse, since it never builds an empty set.
      return (country == null) && (type == null) && ((subtypes == null) || subtypes.isEmpty())
             && (validFor == null);
    }
    
    /*
     * Counterpart of parse(String).
     */
    public String toQueryString() {
      // Always writes all four fields in the fixed order country, type, subtypes, validFor, joined
      // by FIELD_SEPARATOR, the layout parse requires. Example: country DE, type null, subtypes
      // null and validFor ALL give country:DE/type:null/subtypes:/validFor:ALL.
      StringBuilder queryStringBuilder = new StringBuilder();
      
      queryStringBuilder.append("country");
      queryStringBuilder.append(":");
      // A null country is appended as the text null, which parse maps back to null. A country
      // value round-trips only if it contains no slash or colon.
      queryStringBuilder.append(this.country);
      
      queryStringBuilder.append(FIELD_SEPARATOR);
      
      queryStringBuilder.append("type");
      queryStringBuilder.append(":");
      // Constants are written by name() so that parse can restore them with valueOf. The ternary
      // selects the String overload of append, so a null type becomes the text null.
      queryStringBuilder.append(this.type == null ? null : this.type.name());
      
      queryStringBuilder.append(FIELD_SEPARATOR);
      
      queryStringBuilder.append("subtypes");
      queryStringBuilder.append(":");
      // A null set writes nothing after the colon, the same as an empty set, and parse reads both
      // back as null.
      if (this.subtypes != null) {
        boolean first = true;
        // Names are written in the set's iteration order, which depends on the Set implementation,
        // so two equal queries may produce strings with the names in different orders.
        for (TaxRate.RateSubtype subtype : this.subtypes) {
          if ( !first) {
            queryStringBuilder.append(LIST_SEPARATOR);
          }
          else {
            first = false;
          }
          // A null element is written as the text null; parse skips such entries, so they do not
          // survive the round trip.
          queryStringBuilder.append(subtype == null ? null : subtype.name());
        }
      }
      
      queryStringBuilder.append(FIELD_SEPARATOR);
      
      queryStringBuilder.append("validFor");
      queryStringBuilder.append(":");
      // Same null handling as for type.
      queryStringBuilder.append(this.validFor == null ? null : this.validFor.name());
      
      return queryStringBuilder.toString();
    }
    
    /*
     * Counterpart of toQueryString().
     */
    public static TaxRateQuery parse(String queryString) {
      // A null input yields null without logging, unlike malformed input.
      if (queryString == null) {
        return null;
      }
      
      // split drops trailing empty strings, but every field written by toQueryString keeps its
      // name and colon, so a well-formed string still splits into four parts. A slash inside a
      // value changes the count, and the string is rejected.
      String[] queryParts = queryString.split(FIELD_SEPARATOR);
      if (queryParts.length != 4) {
        logParseError(queryString, null);
        return null;
      }
      String country;
      CountryTaxRates.TaxRateType type = null;
      Set<TaxRate.RateSubtype> subtypes = null;
      TaxRate.Residency validFor = null;
      
      try {
        // An empty country value comes back as an empty string; only the text null becomes null.
        country = unwrapValue(queryParts[0]);
        
        // valueOf needs the exact constant name and throws IllegalArgumentException otherwise; the
        // catch below turns that into a logged null result.
        String type_str = unwrapValue(queryParts[1]);
        if (type_str != null) {
          type = CountryTaxRates.TaxRateType.valueOf(type_str);
        }
        
        String subtypes_str = unwrapValue(queryParts[2]);
        // An empty subtypes field leaves subtypes null, so an empty set written by toQueryString
        // reads back as null.
        if (subtypes_str != null && !subtypes_str.isEmpty()) {
          String[] subTypesStrings = subtypes_str.split(LIST_SEPARATOR);
          for (String subtype_str : subTypesStrings) {
            // Entries spelled null are dropped instead of being passed to valueOf.
            if ((subtype_str != null) && !NULL_MARKER.equals(subtype_str)) {
              TaxRate.RateSubtype subtype = TaxRate.RateSubtype.valueOf(subtype_str);
              // The set is created lazily, only once at least one real name is found.
              if (subtypes == null) {
                subtypes = new HashSet<TaxRate.RateSubtype>();
              }
              subtypes.add(subtype);
            }
          }
        }
        
        // Residency is restored the same way as the type.
        String residency_str = unwrapValue(queryParts[3]);
        if (residency_str != null) {
          validFor = TaxRate.Residency.valueOf(residency_str);
        }
      }
      catch (Exception e) {
        // Any exception during decoding, not just a bad constant name, is logged with the whole
        // query string and turns into null, so the return value alone does not distinguish an
        // invalid string from a null input.
        logParseError(queryString, e);
        return null;
      }
      
      // Built only after all four fields have decoded without error.
      TaxRateQuery result = new TaxRateQuery(country, type, subtypes, validFor);
      
      return result;
    }
    
    private static String unwrapValue(String fieldString) {
      // The greedy pattern removes everything up to and including the last colon, so country:DE
      // gives DE, a field with no colon is kept whole, and a value that itself contains a colon
      // keeps only the text after its last colon.
      String value = fieldString.replaceFirst(".*:", "");
      
      // Maps the text null back to Java null, mirroring how toQueryString writes absent values.
      value = NULL_MARKER.equals(value) ? null : value;
      
      return value;
    }
    
    protected static void logParseError(String queryString, Throwable t) {
      // Logs at warn level with a fixed message. The query string goes into an
      // IllegalArgumentException that wraps the cause, which is null when the field count was
      // wrong, so the log carries both the input and the original stack trace.
      logger.warn("unexpected", new IllegalArgumentException("invalid query string [" + queryString
                                                             + "].", t));
    }
    
    @Override
    public String toString() {
      // Reuses the query-string form, so a logged query shows the same text that parse accepts.
      return toQueryString();
    }
  }
}
