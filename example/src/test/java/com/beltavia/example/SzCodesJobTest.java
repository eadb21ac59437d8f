/*
 * Checks the SZ rule functions through call strings on the example declaration, together with the
 * bank-master update that regenerates the clearing-number registry source. Most tests read the
 * return value of call. The insurance and properties tests read the targets the call writes
 * instead. The registry test sets the process-wide bankmaster.url property and clears it in
 * finally, so no URL is left behind for later tests.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.module.domain.bankmaster.BankClearingNumbersUpdater;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SZ rule functions CommonDomainFragmentProviderSz registers; 004's synchronizers. */
class SzCodesJobTest extends StartSupport {

    @Test
    void anIbanIsValidOnlyWithAKnownClearingNumber() {
        // A Swiss IBAN whose clearing number is missing from the sample gives false, and so does a
        // German IBAN.
        assertEquals("true", call("isBankClearingNrValid(/personalData/iban)"));
        // a correct check sum, but clearing number 8390 is not in the bank master sample
        assertEquals("false", call("isBankClearingNrValid('CH48 0839 0000 0123 4567 8')"));
        assertEquals("false", call("isBankClearingNrValid('CH94 0076 2011 6238 5295 7')"));
        assertEquals("false", call("isBankClearingNrValid('DE89370400440532013000')"));
    }

    @Test
    void theBankMasterRewritesTheRegistryOnlyWhenItsNumbersChange(@TempDir Path dir) throws Exception {
        // the registry was generated from the sample
        System.setProperty("bankmaster.url", Path.of("bankmaster/bcbankenstamm.zip").toUri().toString());
        try {
            // Run against the sample, regenerate returns false. The zip written next, which holds
            // other numbers, makes it return true.
            assertFalse(BankClearingNumbersUpdater.regenerate(dir.toFile()));
            Path zip = dir.resolve("bcbankenstamm.zip");
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("bcbankenstamm.txt"));
                // The entries are encoded in ISO-8859-1 with CRLF line ends and packed in the
                // entry name the updater reads.
                out.write("0108390000001 Neue Bank\r\n0100230000001 Beispielbank AG\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            System.setProperty("bankmaster.url", zip.toUri().toString());
            assertTrue(BankClearingNumbersUpdater.regenerate(dir.toFile()));
            String source = Files.readString(dir.resolve("src/main/java/com/beltavia/module/domain/np/sz/codes/CodeRegistry.java"));
            // The regenerated source must list 230 before 8390, each on its own CRLF-ended line,
            // so this comparison depends on the exact layout the generator writes.
            assertTrue(source.contains("new Integer[] { //\r\n    230, //\r\n    8390, //\r\n  }));"), source);
        } finally {
            // Clearing the property in finally keeps a failed assertion from leaving it set for
            // other tests.
            System.clearProperty("bankmaster.url");
        }
    }

    @Test
    void childDeductionsOfScholars() {
        // the child born 2001 is of age and in education: 9000 (SZ) for a mature scholar, none for an immature one
        assertEquals("0", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
        assertEquals("9000", call("childDeductionScholarMature(/globals, /revenue, /child)"));
        // the child born 2012 in education is an immature scholar, and the scholars of both kinds are mature ones
        set("child[0]/inEducation", true);
        // Setting inEducation on child[0] yields 9000 as an immature scholar and raises the mature
        // total from 9000 to 18000.
        assertEquals("9000", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
        assertEquals("18000", call("childDeductionScholarMature(/globals, /revenue, /child)"));
    }

    @Test
    void rulesOfTheCanton() {
        // 21510 less 4.35 + 0.7 + 0.25 + 1.1 %
        assertEquals("20133.3600", call("minNetIncomeBVG_SZ()"));
        // The section code needs both a known municipality and canton SZ: '499', or canton 'ZH',
        // gives null.
        assertEquals("01", call("municipalitySectionCodeSZ('512', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('499', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('512', 'ZH')"));
        // 24000 against 22000 gives true and against 23000 gives false. An earlier value of 0
        // gives true even for 1000.
        assertEquals("true", call("requestPensionReceipt(24000, 22000)"));
        assertEquals("false", call("requestPensionReceipt(24000, 23000)"));
        assertEquals("true", call("requestPensionReceipt(1000, 0)"));
    }

    @Test
    void familyDeductionAndSecurityCodes() {
        // A couple gets 0. Once isCouple is false, an income of 90000 yields 3400.
        assertEquals("0", call("singleParentFamilyDeduction(/globals, /child, 90000)"));
        set("globals/isCouple", false);
        assertEquals("3400", call("singleParentFamilyDeduction(/globals, /child, 90000)"));
        // above SZ's income limit of 100000
        assertEquals("0", call("singleParentFamilyDeduction(/globals, /child, 120000)"));
        // The first code changes from N to G once the owner is business. For the same security the
        // second code is DA, and it becomes TB once qualifiedShare is set.
        assertEquals("N", call("securityCodeSZ(/sz/security)"));
        set("sz/security/owner", "business");
        assertEquals("G", call("securityCodeSZ(/sz/security)"));
        assertEquals("DA", call("securityCode2SZ(/sz/security)"));
        set("sz/security/qualifiedShare", true);
        assertEquals("TB", call("securityCode2SZ(/sz/security)"));
    }

    @Test
    void insuranceFeeReductionLimitByHouseholdAndChildren() {
        // The function writes its result into /sz/maxIncome, so the test reads it back with
        // valueAt rather than using the return value.
        String call = "insurancefeeReduction(isCouple=/sz/isCouple, nrChildren=/sz/nrChildren, maxIncome=/sz/maxIncome)";
        call(call);
        assertEquals("75855.0", valueAt("/sz/maxIncome"));
        // more children than the table: 4 in the table, 4500 for each further one
        set("sz/nrChildren", 6);
        set("sz/isCouple", false);
        call(call);
        // Six children are two past the table, and each adds 4500 to the table's last row, so 9000
        // of the result comes from them.
        assertEquals("81527.0", valueAt("/sz/maxIncome"));
    }

    @Test
    void businessPropertiesAreListedOnce() {
        // members binds the input fields of each property entry. The output fields are bound by
        // hand because their argument names end in Op, and one of them differs from its field:
        // streetAndNumberOp writes street.
        call("propertiesSyncronizer(businessArray=/sz/business, businessArray.propertiesArray=properties"
                + members("businessArray.propertiesArray", "canton", "taxMunicipality", "streetAndNumber", "taxValue",
                        "revenue")
                + ", outputArray=/sz/out, outputArray.cantonOp=canton, outputArray.taxMunicipalityOp=taxMunicipality, "
                + "outputArray.streetAndNumberOp=street, outputArray.taxValueOp=taxValue, outputArray.revenueOp=revenue)");
        // Row 0 carries the SZ property and row 1 the one in Zürich. out[2] reads null, so only
        // two rows are written.
        assertEquals("SZ", valueAt("/sz/out[0]/canton"));
        assertEquals("18000", valueAt("/sz/out[0]/revenue"));
        assertEquals("Zürich", valueAt("/sz/out[1]/taxMunicipality"));
        assertEquals("200000", valueAt("/sz/out[1]/taxValue"));
        assertEquals("null", valueAt("/sz/out[2]/canton"));
    }
}
