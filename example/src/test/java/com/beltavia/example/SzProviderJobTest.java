/*
 * Exercises the SZ module through the provider the host creates: its functions and municipality
 * enumeration, the metadata extractor, the data-model upgrader, the onboarding import and the
 * previous-year importer. Functions run through call on the shared declaration. Metadata, upgrade
 * and imports use the provider, helper and importer objects directly on domain and its root
 * context. The upgrader changes the declaration in place, so each upgrade test checks the same
 * domain it upgraded.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beltavia.core.domain.DomainUpgradeException;
import com.beltavia.core.domain.context.ContextValueReader;
import com.beltavia.core.domain.expression.impl.PathExpression;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.domain.Domain;
import com.beltavia.module.domain.api.DomainException;
import com.beltavia.module.domain.api.DomainImporter;
import com.beltavia.module.domain.api.DomainUpgrader;
import com.beltavia.module.domain.np.sz.impl.DomainFragmentProviderNpSZ;
import com.beltavia.module.domain.np.sz.impl.OnboardImportHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The SZ module: metadata, upgrade, onboarding, municipalities and the 009 functions through the SZ provider as the host starts it. */
class SzProviderJobTest extends StartSupport {

    /**
     * As an instance field, the provider is created anew for each test instance, and under JUnit's
     * default lifecycle that means for each test.
     */
    private final DomainFragmentProviderNpSZ provider = Host.createProviderNpSz();

    @Test
    void functionsAndTheTaxMunicipalities() {
        assertEquals("SZ", call("moduleCode()"));
        // a security held from March to September
        assertEquals("7", call("includedMonthCount(/securityList/addition, /securityList/divestiture, /globals/taxYear)"));
        assertEquals("null", call("includedMonthCount(/securityList/addition, /globals/periodTo, /globals/taxYear)"));
        // the SZ enumeration leaves out 3414 of the tax data; an enumerated value has its label and its SZ codes
        assertEquals("[499, 513, 515, 1115]", call("enum:taxMunicipality(/globals/taxYear, /globals/canton)"));
        // The label is looked up in the provider's German resource bundle, under taxMunicipality.
        // followed by the code.
        assertEquals("Küssnacht am Rigi", provider.getResourceBundle("taxMunicipality", Locale.GERMAN).getString("taxMunicipality.515"));
        assertEquals("27", call("municipalityCodeSZ('515', 'SZ')"));
        assertEquals("01", call("municipalitySectionCodeSZ('515', 'SZ')"));
    }

    @Test
    void theMetadataOfADeclaration() {
        // The reader ignores its separator and evaluates each path on the root context of the
        // shared declaration.
        ContextValueReader reader = (path, separator) -> new PathExpression(path).eval(domain.getRootContext());
        // The extractor is found by the full domain identifier. An identifier with no extractor
        // fails when reached through call, with the message checked below.
        Map<String, Object> data = provider.getMetaDataExtractor("com.beltavia.ch.np.sz.2021.1").extractMetaData(reader);
        assertEquals("71.234.567", data.get("taxId"));
        assertEquals("Anna Muster", data.get("fullName"));
        assertEquals("7569217076985", data.get("ahvNumber"));
        Exception unknown = assertThrows(IllegalArgumentException.class, () -> call("metadata:com.beltavia.ch.np.sz.2021.9"));
        assertEquals("No metadata extractor for the domain 'com.beltavia.ch.np.sz.2021.9'", unknown.getMessage());
    }

    @Test
    void theUpgradeCopiesTheTaxCaseOnce() throws DomainUpgradeException {
        // the user overrode the taxable-from date of the common repartition object
        call("groupOverride(trigger=!/npProc/trigger, target=/taxRepartition/commonRepObjects[0]/taxableFrom)");
        // The override must be in place before the upgrade, which moves it to
        // purchaseDateInTaxYear.
        DomainUpgrader upgrader = provider.getDataModelUpgrader();
        upgrader.upgrade(domain, domain.getRootContext());
        assertEquals("TC-2021-17", valueAt("/personalData/taxCaseImported"));
        // the overridden date moves to the purchase date, the taxable-to date was not overridden
        assertEquals("2021-02-01", valueAt("/taxRepartition/commonRepObjects/purchaseDateInTaxYear"));
        assertEquals("null", valueAt("/taxRepartition/commonRepObjects/saleDateInTaxYear"));
        // 8.1.3: the anchor links of the qualification costs move to the lists of each person
        String qualification = "/jobexpenses/expenses/qualification/";
        assertEquals("att-course-p1", valueAt(qualification + "anchorLinkP1/ref"));
        assertEquals("att-course-p2", valueAt(qualification + "anchorLinkP2/ref"));
        assertEquals("null", valueAt(qualification + "detail/anchorLink/ref"));
        // A second upgrade of the same domain throws, so the tax case is copied only once.
        assertThrows(DomainUpgradeException.class, () -> upgrader.upgrade(domain, domain.getRootContext()));
    }

    @Test
    void aDesktopDeclarationKeepsItsImportedTaxCase() throws DomainUpgradeException {
        set("personalData/createdInDesktopVersion", true);
        provider.getDataModelUpgrader().upgrade(domain, domain.getRootContext());
        // With createdInDesktopVersion set, the upgrade leaves taxCaseImported null instead of
        // copying the tax case.
        assertEquals("null", valueAt("/personalData/taxCaseImported"));
    }

    @Test
    void theOnboardingImport() throws Exception {
        OnboardImportHelper helper = new OnboardImportHelper();
        helper.init();
        // The bytes form a datamodel document whose data part sets one typed value, which
        // afterwards reads at the same path.
        helper.onboardImport(domain, domain.getRootContext(),
                "<datamodel><data><personalData><p2><firstName type=\"STRING\">Beat</firstName></p2></personalData></data></datamodel>"
                        .getBytes(StandardCharsets.UTF_8));
        assertEquals("Beat", valueAt("/personalData/p2/firstName"));
        // An unclosed document raises DomainException.
        assertThrows(DomainException.class,
                () -> helper.onboardImport(domain, domain.getRootContext(), "<data>".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void thePreviousYearImportOfTheSameModuleOnly() throws Exception {
        // The command names the importer and the statement file, separated by a space.
        call("import:prevyear-np-sz-2021 statements/prevyear-sz-2020.xml");
        assertEquals("Lehrerin", valueAt("/personalData/p1/profession"));
        // the configuration's rules map the previous year's codes with valueFromMap
        assertEquals("DE", valueAt("/personalData/address/country"));
        assertEquals("1331", valueAt("/globals/politicalMunicipality"));
        // For the SZ 2021 declaration the importer lists only the SZ 2020 domain as a source.
        DomainImporter importer = Host.importers().getImporter("prevyear-np-sz-2021");
        assertEquals(List.of("com.beltavia.ch.np.sz.2020.1"),
                importer.getSupportedImportSources(domain, domain.getRootContext(), null));
        // A fresh domain with an empty data node serves as a declaration of another canton, for
        // which no source is listed.
        Domain other = new Domain("com.beltavia.ch.np.zh.2021.1", new ModelNode("data", false));
        assertEquals(List.of(), List.copyOf(importer.getSupportedImportSources(other, other.getRootContext(), null)));
        byte[] data = Files.readAllBytes(Path.of("statements/prevyear-sz-2020.xml"));
        // Importing into that declaration anyway raises IllegalStateException.
        assertThrows(IllegalStateException.class, () -> importer.doImport(other, other.getRootContext(), data, null));
    }
}
