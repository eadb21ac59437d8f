/*
 * Checks three formatting jobs: address lines built from the filled parts, padding and truncating
 * a changed value, and an overview table of income sources. Results are read back with valueAt
 * after each call. The padding test resets the amount and digits before a second trunc.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Address, text and overview formatting. */
class FormattingJobTest extends StartSupport {

    @Test
    void addressLinesJoinTheFilledParts() {
        call("addressFormatter(recipient1=/personalData/address/recipient1,"
                + " streetAndNumber=/personalData/address/streetAndNumber, poBox=/personalData/address/poBox,"
                + " zipAndCity=/personalData/address/zipAndCity, outputLine=/out/line1, outputLine=/out/line2,"
                + " outputLine=/out/line3)");

        // Filled parts are placed in order; the street and the PO box share one line, joined by ",
        // ".
        assertEquals("Anna Muster", valueAt("/out/line1"));
        assertEquals("Bahnhofstrasse 1, Postfach 12", valueAt("/out/line2"));
        assertEquals("6430 Schwyz", valueAt("/out/line3"));
    }

    @Test
    void padAndTruncateAChangedValue() {
        call("padLeft(valueToPad=!/personalData/reference, length=/formats/padLength, pad=/formats/padChar)");
        call("trunc(value=!/formats/amount, nbDigit=/formats/digits)");

        // The value is left-padded with the pad character to the configured length, here six
        // characters.
        assertEquals("000042", valueAt("/personalData/reference"));
        assertEquals("1234.0", valueAt("/formats/amount"));
        set("/formats/amount", 0.29);
        set("/formats/digits", 0.01);
        // 0.29 / 0.01 is slightly below 29 in binary floating point. The result staying 0.29 shows
        // the truncation does not lose that last step.
        call("trunc(value=!/formats/amount, nbDigit=/formats/digits)");
        assertEquals("0.29", valueAt("/formats/amount"));
    }

    @Test
    void overviewListsTheSourcesWithTheirAmounts() {
        call("dataToOverview(source=!/income/salary, source=/income/pension, source.description=description,"
                + " source.cantonalAmount=cantonalAmount, source.federalAmount=federalAmount, target=/overview/rows,"
                + " target.identifier=identifier, target.description=description, target.cantonal=cantonal,"
                + " target.cantonal.amount=amount, target.federal=federal, target.federal.amount=amount)");

        // Both sources get a row, each identified by its source path, and the "!" on salary does
        // not limit the overview to that source.
        assertEquals("[/income/salary, /income/pension]", valueAt("/overview/rows/identifier"));
        assertEquals("[Lohn, Rente]", valueAt("/overview/rows/description"));
        // Cantonal and federal amounts go into the nested amount members of each row.
        assertEquals("12000", valueAt("/overview/rows[1]/cantonal/amount"));
        assertEquals("11000", valueAt("/overview/rows[1]/federal/amount"));
    }
}
