/*
 * Builds the CH provider over an initialised CH common provider and reads its resource bundles. It
 * then queries the running domain's tax data provider, year, dates, flags and message resources.
 * Lookups outside the provider's year, for unknown ids or for unknown fields give 'null'.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.module.domain.ch.CommonDomainFragmentProviderCh;
import com.beltavia.module.domain.ch.impl.DomainFragmentProviderCH;
import com.beltavia.module.domain.ch.impl.TaxDataProvider;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/** The CH implementation provider assembled as the engine starts it, over the CH common provider. */
class ProviderChJobTest extends StartSupport {

    @Test
    void assemblesOverTheCommonProvider() {
        CommonDomainFragmentProviderCh common = new CommonDomainFragmentProviderCh();
        // The common provider is initialised before Host.createProviderCh receives it.
        common.inititialize();
        DomainFragmentProviderCH provider = Host.createProviderCh(common);

        ResourceBundle taxMunicipalities = provider.getResourceBundle("taxMunicipality", Locale.GERMAN);
        assertEquals("6403 Küssnacht am Rigi", taxMunicipalities.getString("taxMunicipality.515"));
        assertEquals("8807 Freienbach", provider.getResourceBundle("municipality", Locale.GERMAN).getString("municipality.513"));
        String rate = provider.getResourceBundle("taxChargingRate", Locale.GERMAN).getString("taxChargingRate.percent15");
        // Only the start and end of the rate label are checked, not what lies between.
        assertTrue(rate.startsWith("15") && rate.endsWith("% - Regelsatz"), rate);
    }

    @Test
    void servesItsTaxDataForItsYearOnly() {
        assertTrue(domain.getAttribute("taxDataProvider") instanceof TaxDataProvider);
        assertEquals("2021", Host.format(domain.getAttribute("taxYear")));
        assertEquals("Küssnacht am Rigi", call("taxMunicipalityDetail(2021, '515', 'city')"));
        assertEquals("8807", call("municipalityDetail(2021, '513', 'zip')"));
        // Year 2020, unknown id '99' and unknown field 'street' each give null, because the
        // provider serves data for 2021 only.
        assertEquals("null", call("municipalityDetail(2020, '513', 'zip')"));
        assertEquals("null", call("municipalityDetail(2021, '99', 'zip')"));
        assertEquals("null", call("taxMunicipalityDetail(2021, '515', 'street')"));
    }

    @Test
    void yearDatesFlagsAndMessages() {
        assertEquals("2021", call("taxYear()"));
        assertEquals("2021-01-01", call("minDate(/period/from, /period/to)"));
        assertEquals("2021-06-30", call("maxDate(/period/from, /period/to)"));
        // A missing path is passed over, so maxDate returns the other date.
        assertEquals("2021-06-30", call("maxDate(/period/missing, /period/to)"));
        assertEquals("false", call("cantonalLicense()"));
        assertEquals("false", call("desktopVersion()"));
        // messageResource joins the key and arguments with '¦' inside double braces.
        assertEquals("{{taxMunicipality¦1¦Schwyz}}", call("messageResource('taxMunicipality', '1', 'Schwyz')"));
        assertEquals("{{taxMunicipality¦1}}", call("messageResource('taxMunicipality', '1')"));
        // desktopVersion() returns false even though no desktopVersion attribute is set.
        assertNull(domain.getAttribute("desktopVersion"));
    }
}
