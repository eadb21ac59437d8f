/*
 * Calls the municipality and tax-authority lookups and the municipality enumerations for the
 * globals' tax year and canton, and compares each string result; unknown ids, years or cantons
 * yield 'null'.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Municipality and tax-authority lookups and enumerations from the tax data. */
class MunicipalityJobTest extends StartSupport {

    @Test
    void looksUpMunicipalitiesAndTaxAuthorities() {
        assertEquals("Schwyz", call("municipalityNameById(/globals/taxYear, '1372')"));
        assertEquals("6430", call("municipalityZipById(/globals/taxYear, /globals/canton, '1372')"));
        assertEquals("Küssnacht am Rigi", call("taxMunicipalityOrtById(/globals/taxYear, /globals/canton, '515')"));
        // Maps the number '31' to tax municipality '515', the id that the lookups above and the
        // enumeration use.
        assertEquals("515", call("taxMunicipalityFromGmdNumber(/globals/taxYear, /globals/canton, '31')"));
        assertEquals("Kantonale Steuerverwaltung",
                call("fristenAddressByVGemeinde(/globals/taxYear, /globals/canton, 'Schwyz', 1)"));
        assertEquals("5", call("cantonBfs(/globals/canton)"));
    }

    @Test
    void enumerationsAreSortedAsTheirComparators() {
        assertEquals("[499, 513, 515, 1115]", call("enum:taxMunicipality(/globals/taxYear, /globals/canton)"));
        // The church and school lists are not in numeric order ('12' comes before '11'), so the
        // assertions follow each list's own comparator.
        assertEquals("[12, 11]", call("enum:churchMunicipality(/globals/taxYear, /globals/canton)"));
        assertEquals("[21, 22]", call("enum:schoolMunicipality(/globals/taxYear, /globals/canton)"));
    }

    @Test
    void unknownMunicipalityOrYearGivesNothing() {
        assertEquals("null", call("municipalityNameById(/globals/taxYear, '9999')"));
        // Tax year 2019 yields null, as does the unknown canton code 'AU' below.
        assertEquals("null", call("taxMunicipalityNameById(2019, /globals/canton, '1')"));
        assertEquals("null", call("fristenAddressByVGemeinde(/globals/taxYear, 'AU', 'Schwyz', 1)"));
    }
}
