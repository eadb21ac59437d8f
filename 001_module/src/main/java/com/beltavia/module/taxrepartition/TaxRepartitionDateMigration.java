/*
 * Moves overridden taxable dates on each common repartition object into the purchase and sale date
 * fields, leaving the old fields no longer overridden.
 */
package com.beltavia.module.taxrepartition;

import com.beltavia.core.domain.model.Domain;
import com.beltavia.core.domain.model.DomainArray;
import com.beltavia.core.domain.model.DomainField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxRepartitionDateMigration {

  private static final Logger log = LoggerFactory.getLogger(TaxRepartitionDateMigration.class);

  /**
   * Moves overridden "taxableFrom" / "taxableTo" values of the common repartition objects to
   * "purchaseDateInTaxYear" / "saleDateInTaxYear" and clears the old overrides.
   */
  public static void migrateTaxableDates(Domain domain) {
    DomainArray array =
        domain.getArray(domain.findNode("/taxRepartition/commonRepObjects"));

    // If the array is absent, the method returns without any changes.
    if (array != null) {
      for (int idx = 0; idx < array.size(); idx++) {
        // Expects every entry to have all four date fields, because each getField result is used
        // directly.
        DomainField taxableFromEntity = array.getField(idx, "taxableFrom");
        if (taxableFromEntity.isOverridden()) {
          DomainField purchaseDate = array.getField(idx, "purchaseDateInTaxYear");
          // The target is marked overridden before its value is copied; clearing the source flag
          // afterwards does not remove the source value.
          purchaseDate.setOverridden(true);
          purchaseDate.setValue(taxableFromEntity.getValue());
          taxableFromEntity.setOverridden(false);
        }

        DomainField taxableToEntity = array.getField(idx, "taxableTo");
        if (taxableToEntity.isOverridden()) {
          DomainField saleDate = array.getField(idx, "saleDateInTaxYear");
          saleDate.setOverridden(true);
          saleDate.setValue(taxableToEntity.getValue());
          taxableToEntity.setOverridden(false);
        }
      }
    }
  }
}
