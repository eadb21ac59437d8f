/*
 * Ties a SwissTaxRate to a rate subtype and a residency, all fixed at construction. The
 * one-argument constructor fills in subtype Other and residency ALL.
 */
package com.beltavia.module.domain.ch.tax.rate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single tax rate with its subtype and the residency it applies to.
 */
public class TaxRate {
  private static final Logger logger = LoggerFactory.getLogger(TaxRate.class);
  
  public enum RateSubtype {
    Other, ParticipationCertificate
  }
  
  public enum Residency {
    ALL, JP, NP
  }
  
  private final SwissTaxRate percent;
  private final RateSubtype subtype;
  private final Residency residency;
  
  public TaxRate(SwissTaxRate percent) {
    this(percent, RateSubtype.Other, Residency.ALL);
  }
  
  /**
   * Nothing is checked here, so a null argument is stored as given and returned unchanged by its
   * getter.
   */
  public TaxRate(SwissTaxRate percent, RateSubtype subtype, Residency residency) {
    this.percent = percent;
    this.subtype = subtype;
    this.residency = residency;
  }
  
  public SwissTaxRate getPercent() {
    return percent;
  }
  
  public RateSubtype getSubtype() {
    return subtype;
  }
  
  public Residency getResidency() {
    return residency;
  }
}
