/*
 * Checks validation and formatting of the declaration's identifiers: IBAN, AHV number, UID, ISIN
 * and email, plus the bank name lookup. Invalid check digits give "false", empty input gives
 * "null", and the formatter jobs act only on a binding marked with "!".
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Identifier validation and formatting. */
class IdentifierJobTest extends StartSupport {

    @Test
    void validatesAndFormatsIdentifiersOfTheDeclaration() {
        assertEquals("true", call("ibanValid(/personalData/iban)"));
        // The IBAN is grouped in fours, and the last group keeps its one remaining character.
        assertEquals("CH93 0076 2011 6238 5295 7", call("formatIban(/personalData/iban)"));
        assertEquals("true", call("ahvNumberValid(/personalData/p1/ahvN13)"));
        assertEquals("756.9217.0769.85", call("formatAhvNumber(/personalData/p1/ahvN13)"));
        assertEquals("true", call("uidValid(/personalData/uid)"));
        assertEquals("true", call("isinValid('CH0012032048')"));
        assertEquals("true", call("emailValid(/personalData/p1/email)"));
        // The bank name is found from a Swiss IBAN even when it is given with blanks.
        assertEquals("Schwyzer Kantonalbank", call("bankNameFromIBAN('CH56 0077 7001 2345 6789 0')"));
    }

    @Test
    void wrongCheckDigitsAreRefused() {
        // Each refused number differs from a valid one only in its last digit, so the check digit
        // alone decides.
        assertEquals("false", call("ibanValid('CH9300762011623852958')"));
        assertEquals("false", call("ahvNumberValid('7569217076986')"));
        assertEquals("false", call("uidValid('CHE-116.281.711')"));
        assertEquals("false", call("isinValid('CH0012032049')"));
        // An address without a top-level domain is refused.
        assertEquals("false", call("emailValid('anna.muster@example')"));
    }

    @Test
    void foreignIbanIsValidButNotSwissNorQr() {
        assertEquals("true", call("ibanValid('DE89370400440532013000')"));
        // The second argument restricts validity to a country: a well-formed German IBAN is
        // refused for 'CH'.
        assertEquals("false", call("ibanValid('DE89370400440532013000', 'CH')"));
        assertEquals("false", call("ibanCountryValid('DE89370400440532013000', 'CH')"));
        assertEquals("false", call("ibanIsQR(/personalData/iban)"));
        assertEquals("true", call("ibanIsQR('CH44 3199 9123 0008 8901 2')"));
        assertEquals("null", call("bankNameFromIBAN('DE89370400440532013000')"));
        // No bank name comes from a foreign IBAN, or from a Swiss one with a letter in its bank
        // part.
        assertEquals("null", call("bankNameFromIBAN('CH56 A077 7001 2345 6789 0')"));
    }

    @Test
    void emptyArgumentGivesNoResult() {
        // Empty input gives no result rather than false.
        assertEquals("null", call("ibanValid('')"));
        assertEquals("null", call("ahvNumberValid('')"));
        assertEquals("null", call("formatIban('')"));
    }

    @Test
    void formattersFormatAChangedValueOnly() {
        call("ibanFormatter(ibanField=/personalData/iban)");
        call("ahv13Formatter(ahv13Field=/personalData/p1/ahvN13)");
        // Without "!", neither formatter touches its field.
        assertEquals("CH9300762011623852957", valueAt("/personalData/iban"));
        assertEquals("7569217076985", valueAt("/personalData/p1/ahvN13"));

        call("ibanFormatter(ibanField=!/personalData/iban)");
        call("ahv13Formatter(ahv13Field=!/personalData/p1/ahvN13)");
        // Marked with "!", the IBAN is grouped in fours and the AHV number dotted.
        assertEquals("CH93 0076 2011 6238 5295 7", valueAt("/personalData/iban"));
        assertEquals("756.9217.0769.85", valueAt("/personalData/p1/ahvN13"));
    }

    @Test
    void anIbanOfFullGroupsEndsWithoutABlank() {
        set("/personalData/iban", "AT611904300234573201");
        call("ibanFormatter(ibanField=!/personalData/iban)");
        // 20 characters make five full groups, joined by single blanks with none after the last.
        assertEquals("AT61 1904 3002 3457 3201", valueAt("/personalData/iban"));
    }
}
