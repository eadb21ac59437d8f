/*
 * Maps a country, an avoidance procedure flag and a tax rate exception id onto a
 * TaxRateRegistry.TaxRateQuery through the static resolve method. The flag picks the rate type,
 * the exception id picks the rate subtype, and residency is always NP.
 */
package com.beltavia.module.domain.ch.tax.rate;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 public abstract class TaxRateResolver {

     private static final Logger logger = LoggerFactory.getLogger(TaxRateResolver.class.getName());

     /**
      * Builds the tax rate query for a country from the instrument type and its detail.
      */
     public static TaxRateRegistry.TaxRateQuery resolve(
             String country,
             String avoidanceProcedureFlag,
             String taxRateExceptionId) {
         // Stays null when the flag is neither "share" nor "interest-bearing", and the query then
         // carries no rate type.
         CountryTaxRates.TaxRateType taxRateType = null;
         if ("share".equals(avoidanceProcedureFlag)) {
             boolean isAnlagefonds;
             isAnlagefonds =
                     "Ausschuettungsfonds".equals(taxRateExceptionId)
                             || "ImmobilienfondsMitDirektemGrundbesitz".equals(taxRateExceptionId)
                             || "Thesaurierungsfonds".equals(taxRateExceptionId)
                             ;
             if (isAnlagefonds) {
                 taxRateType = CountryTaxRates.TaxRateType.TaxRateForAnlagefonds;
             } else {
                 taxRateType = CountryTaxRates.TaxRateType.TaxRateForDividends;
             }
         } else if ("interest-bearing".equals(avoidanceProcedureFlag)) {
             taxRateType = CountryTaxRates.TaxRateType.TaxRateForInterests;
         }
         TaxRate.RateSubtype rateSubtype = null;
         if ("Genussschein".equals(taxRateExceptionId)) {
             rateSubtype = TaxRate.RateSubtype.ParticipationCertificate;
         } else if (taxRateExceptionId != null) {
             rateSubtype = TaxRate.RateSubtype.Other;
         }
         // A null exception id gives a null subtype set instead of an empty one.
         return new TaxRateRegistry.TaxRateQuery(country, taxRateType, rateSubtype == null ? null : Collections.singleton(rateSubtype), TaxRate.Residency.NP);
     }
}
