/*
 * Runs the tax calculation of the example declaration and checks the rows and totals it writes
 * under /taxCalc. Most calls use the binding set @taxcalc.bindings. One test appends a binding to
 * it, and the simple calculation binds every argument itself. row reads one field of an indexed
 * entry in a list under /taxCalc.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.expression.impl.PathExpression;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The income and wealth tax of the example couple (Schwyz, two children, a property in Zurich) by the stand-in
 * tariffs of taxdata.csv: SZ simple tax of the rate-determining amount (halved for a couple, splitting divisor 2),
 * times 120 % (canton), 175 % (Schwyz), 30 % / 35 % (Roman Catholic / Reformed church); federal married tariff less
 * 251 per child.
 */
class TaxCalcJobTest extends StartSupport {

    private void taxCalc() {
        // The '@' argument passes a predefined set of bindings instead of listing each path.
        call("taxCalc(@taxcalc.bindings)");
    }

    private String row(String list, int index, String field) {
        return valueAt("/taxCalc/" + list + "[" + index + "]/" + field);
    }

    @Test
    void aCoupleWithAPropertyInAnotherCanton() {
        taxCalc();
        // 120000 / 2 = 60000: 20000 x 2 % + 30000 x 4 % = 1600, x 2 = 3200 = 2.667 % of 120000, on the 110000 of SZ
        assertEquals("2933.33", row("simpleTax", 0, "tax"));
        // 600000 / 2: 200000 x 0.1 % = 200, x 2 = 400 = 0.0667 % of 600000, on the 400000 of SZ
        assertEquals("266.67", row("simpleTax", 1, "tax"));
        // 2933.33 + 266.67 = 3200 of simple tax: 120 % of it gives the 3840 of row 0, and 175 %
        // gives the 5600 of row 1.
        assertEquals("3840.0", row("cantonalTax", 0, "tax"));
        assertEquals("5600.0", row("cantonalTax", 1, "tax"));
        assertEquals("taxChurchReformed", row("cantonalTax", 2, "type"));
        assertEquals("560.0", row("cantonalTax", 2, "tax"));
        assertEquals("480.0", row("cantonalTax", 3, "tax"));
        // 125000: 200 + 600 + 2000 + 450 = 3250, less 2 x 251
        assertEquals("3250.0", row("federalTax", 0, "tax"));
        assertEquals("-502.0", row("federalTax", 1, "tax"));
        // 3250 - 502 = 2748 federal. With the cantonal rows, 3840 + 5600 + 560 + 480 + 2748 =
        // 13228 in total.
        assertEquals("2748.0", valueAt("/taxCalc/totalTaxFederal"));
        assertEquals("13228.0", valueAt("/taxCalc/totalTax"));
        assertEquals("family", valueAt("/taxCalc/tariff"));
    }

    @Test
    void aPartYearIsTaxedAtTheRateOfTheWholeYear() {
        set("/taxCalc/taxDays", 180);
        set("/taxCalc/repCantComm[0]/revenueRegular", 55000);
        taxCalc();
        // 55000 at the whole-year rate of 2.667 % gives 1466.67, and 120 % of that is the 1760 of
        // cantonal income tax.
        assertEquals("1466.67", row("simpleTax", 0, "tax"));
        assertEquals("1760.0", row("cantonalTax", 0, "incomeTax"));
    }

    @Test
    void anExemptPersonPaysNoHeadTax() {
        // Zurich levies 24 per taxable person; of the couple, the first is exempt
        set("/taxCalc/targetCanton", "ZH");
        set("/taxCalc/taxablePerson[0]/personalTaxExempt", true);
        // The extra binding, appended after the default set, passes personalTaxExempt of each
        // taxable person.
        call("taxCalc(@taxcalc.bindings, taxablePerson.personalTaxExempt=personalTaxExempt)");
        // Row 4 is the personal tax at a rate of 24. With one of the two persons exempt, the
        // amount is 24 rather than 48.
        assertEquals("taxPersonal", row("cantonalTax", 4, "type"));
        assertEquals("24.0", row("cantonalTax", 4, "rate"));
        assertEquals("24.0", row("cantonalTax", 4, "tax"));
    }

    @Test
    void aSingleTaxpayerWithoutWealthAndOneTaxablePerson() throws Exception {
        // single.xml: 50000 in Schwyz, simple tax 1200; canton 1440, Schwyz 2100, Roman Catholic 360, federal 650
        Domain single = Host.open(Files.newInputStream(Path.of("single.xml")));
        Host.run(single, "taxCalc(@taxcalc.bindings)");
        // 1440 + 2100 + 360 + 650 = 4550. The asset progression rate is joined unformatted and
        // reads null.
        assertEquals("4550.0 null", Host.format(new PathExpression("/taxCalc/totalTax").eval(single.getRootContext())) + " "
                + new PathExpression("/taxCalc/progessionRateAsset").eval(single.getRootContext()));
    }

    @Test
    void withoutTaxDataTheProcessorRefuses() {
        // Setting this domain attribute to null is enough to make taxCalc throw.
        domain.setAttribute("taxDataProvider", null);
        assertThrows(IllegalStateException.class, this::taxCalc);
    }

    @Test
    void theSimpleCalculationOfOneMunicipality() {
        // Every argument is bound explicitly. members maps the entry fields of taxablePerson and
        // of both output arrays to fields of the same name.
        call("taxCalcSimple(taxYear=/taxCalc/taxYear, taxDays=/taxCalc/taxDays, canton=/taxCalc/targetCanton, "
                + "taxMunicipality=/taxCalc/repCantComm[0]/municipality, maritalState=/taxCalc/maritalState, "
                + "taxablePerson=/taxCalc/taxablePerson" + members("taxablePerson", "dateOfBirth", "gender", "religion")
                + ", asset=/taxCalc/repCantComm[0]/assetRegular, revenue=/taxCalc/repCantComm[0]/revenueRegular, "
                + "assetRateDetermining=/taxCalc/assetRateDetermining, revenueRateDetermining=/taxCalc/revenueRateDetermining, "
                + "cantonalTax=/simple/cantonal" + members("cantonalTax", "type", "base", "rate", "amount")
                + ", municipalityTax=/simple/municipal" + members("municipalityTax", "type", "base", "rate", "amount") + ")");
        assertEquals("incomeTax", valueAt("/simple/cantonal[0]/type"));
        assertEquals("2933.33", valueAt("/simple/cantonal[0]/amount"));
        assertEquals("266.67", valueAt("/simple/cantonal[1]/amount"));
        assertEquals("175.0", valueAt("/simple/municipal[0]/rate"));
        // The municipal row applies 175 % to the income tax: 2933.33 x 1.75 = 5133.33.
        assertEquals("5133.33", valueAt("/simple/municipal[0]/amount"));
    }

    @Test
    void taxableIncomeIsRoundedDownToTheCantonsStep() {
        // 123456.75 is rounded down to a step of 100.
        assertEquals("123400", call("roundTaxableIncome(/globals, 123456.75)"));
    }
}
