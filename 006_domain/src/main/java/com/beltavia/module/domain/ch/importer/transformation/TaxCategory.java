/*
 * Lists the tax categories known to the importer transformation code, with no data attached.
 */
package com.beltavia.module.domain.ch.importer.transformation;

public enum TaxCategory {

    CATEGORY_B,
    CATEGORY_A,
    TAX_SECURE_US,
    FLAT_RATE,
    RETROCESSION,

    BANK_CATEGORY_A,

    BANK_CATEGORY_B

}
