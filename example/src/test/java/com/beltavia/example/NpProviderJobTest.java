/*
 * Checks functions and processors from the NP providers: the weekday stay computed over the
 * domain's tax registry, the tax municipality sync, cleanup of an empty detail array, manual
 * corrections and totalPerDate.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The NP providers' fragments and the tax registry; 002's synchronizers; totalPerDate. */
class NpProviderJobTest extends StartSupport {

    @Test
    void theProvidersAssembleTheWeeklyStayOverTheTaxRegistry() {
        // registered by the common provider, computed by the service of the tax registry the NP provider publishes
        assertEquals("9450.00", call("jobWeekdayStay(/globals, /personalRevenue, /job[0])"));
        domain.setAttribute("taxRegistry", null);
        // With the taxRegistry attribute removed, the same call throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> call("jobWeekdayStay(/globals, /personalRevenue, /job[0])"));
    }

    @Test
    void theTaxMunicipalityOfAPoliticalMunicipality() {
        String sync = "taxMunicipalitySync(municipalityId=!/globals/politicalMunicipality"
                + fields("/globals", "taxYear", "canton", "taxMunicipalityId") + ")";
        call(sync);
        assertEquals("1115", valueAt("/globals/taxMunicipalityId"));
        set("/globals/politicalMunicipality", "1301");
        call(sync);
        assertEquals("499", valueAt("/globals/taxMunicipalityId"));
        set("/globals/politicalMunicipality", "9999");
        call(sync);
        // An unknown political municipality, '9999', leaves the previous tax municipality 499 in
        // place.
        assertEquals("499", valueAt("/globals/taxMunicipalityId"));
    }

    @Test
    void cleanupOnlyWhenTheDetailArrayIsEmpty() {
        String cleanup = "cleanupOnEmptyArray(detailArray=%s, targetToClean=/npDepots/src[0]/srcInterestSavings)";
        call(String.format(cleanup, "/npDepots/src"));
        assertEquals("20", valueAt("/npDepots/src[0]/srcInterestSavings"));
        call(String.format(cleanup, "/npDepots/rus"));
        // The target is cleared only with the /npDepots/rus array as detailArray; the
        // /npDepots/src array leaves its 20.
        assertEquals("null", valueAt("/npDepots/src[0]/srcInterestSavings"));
    }

    @Test
    void manualCorrectionsRemoveTheSelfEmploymentAnchorOnly() {
        call("manualCorrections(array=/npDepots/corrections, array.identifier=identifier)");
        // After the processor runs, only the '~EMPLOYMENT#1' identifier remains in the
        // corrections.
        assertEquals("~EMPLOYMENT#1", valueAt("/npDepots/corrections/identifier"));
    }

    @Test
    void totalOfTheAmountsUpToADate() {
        assertEquals("1500", call("totalPerDate(/alimony/persons/details/monthly, /alimony/persons/details/from, /period/to)"));
        assertEquals("3200", call("totalPerDate(/alimony/persons/details/monthly, /alimony/persons/details/from, /globals/periodTo)"));
        // With /period/from as the dates the result is null. The two calls above differ only in
        // the end date: 1500 up to /period/to and 3200 up to /globals/periodTo.
        assertEquals("null", call("totalPerDate(/alimony/persons/details/monthly, /period/from, /period/to)"));
    }
}
