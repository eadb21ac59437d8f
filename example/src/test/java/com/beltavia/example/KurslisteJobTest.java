/*
 * Looks up securities in the Kursliste through the kurslisteV2, valorChecker and kursliste
 * processors, then reads back what each wrote into the depot's nodes. Each lookup marks one
 * identifier field as changed, and the processor fills the other identifier and the output fields
 * of that same security node. A later lookup on the same node overwrites or clears those fields,
 * so tests that chain lookups depend on their order.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Securities looked up in the Kursliste by valor or ISIN, and the valor check. */
class KurslisteJobTest extends StartSupport {

    /**
     * Output fields bound for every lookup; a valor missing from the Kursliste leaves them null,
     * as aValorNotInTheKurslisteClearsWhatALookupFilled checks.
     */
    private static final String OUTPUTS[] = {"evaluated", "klTimestamp", "securityType", "currency", "country", "description",
            "securityName", "nominalValue", "interestRate", "quotationType", "taxValuePercent", "taxValueChfPerQuotation",
            "issueDate", "redemptionDate", "redemptionDateEarly", "payment"};

    private String securitiesTax(String security, String changed) {
        // Only the changed field gets the '!' mark. The other identifier is bound as an output, so
        // a lookup by securitiesNumber fills isin and a lookup by isin fills securitiesNumber. The
        // payment members are bound as well.
        return call("kurslisteV2(taxYear=/depot/taxYear, " + changed + "=!" + security + "/" + changed
                + fields(security, changed.equals("isin") ? "securitiesNumber" : "isin") + fields(security, OUTPUTS)
                + members("payment", "date", "valueChf", "withholdingTax", "exDate", "gratis", "sign") + ")");
    }

    @Test
    void aSecurityByValorOrIsin() {
        securitiesTax("/depot/security[0]", "securitiesNumber");
        assertEquals("ABB Ltd", valueAt("/depot/security[0]/securityName"));
        assertEquals("CH0012221716", valueAt("/depot/security[0]/isin"));
        assertEquals("35.12", valueAt("/depot/security[0]/taxValueChfPerQuotation"));
        assertEquals("0.80", valueAt("/depot/security[0]/payment/valueChf"));
        assertEquals("2022-01-14T06:00:00", valueAt("/depot/security[0]/klTimestamp"));
        // The second security is looked up by ISIN, so here the valor is the field that gets
        // filled.
        securitiesTax("/depot/security[1]", "isin");
        assertEquals("24446567", valueAt("/depot/security[1]/securitiesNumber"));
        assertEquals("2024-06-24", valueAt("/depot/security[1]/redemptionDate"));
        assertEquals("12.50", valueAt("/depot/security[1]/payment/valueChf"));
    }

    @Test
    void aFundWithAConduitEarning() {
        set("/depot/security[0]/securitiesNumber", "1135411");
        securitiesTax("/depot/security[0]", "securitiesNumber");
        assertEquals("Beltavia Swiss Bond Fund", valueAt("/depot/security[0]/securityName"));
        // The fund's two payments land in payment[0] and payment[1]; only the second is asserted
        // as without withholding tax.
        assertEquals("1.85", valueAt("/depot/security[0]/payment[0]/valueChf"));
        assertEquals("0.35", valueAt("/depot/security[0]/payment[1]/valueChf"));
        assertEquals("false", valueAt("/depot/security[0]/payment[1]/withholdingTax"));
    }

    @Test
    void aValorNotInTheKurslisteClearsWhatALookupFilled() {
        securitiesTax("/depot/security[0]", "securitiesNumber");
        // valorChecker writes into /depot/found whether the changed searchString is in the
        // Kursliste for the depot's tax year.
        call("valorChecker(searchString=!/depot/security[0]/securitiesNumber, instrumentType=/depot/type"
                + fields("/depot", "enabled", "taxYear") + ", foundInKursliste=/depot/found)");
        assertEquals("true", valueAt("/depot/found"));
        set("/depot/security[0]/securitiesNumber", "7654321");
        securitiesTax("/depot/security[0]", "securitiesNumber");
        // A valor the Kursliste lacks leaves the earlier lookup's outputs null rather than keeping
        // them.
        assertEquals("null", valueAt("/depot/security[0]/evaluated"));
        assertEquals("null", valueAt("/depot/security[0]/securityName"));
        assertEquals("null", valueAt("/depot/security[0]/currency"));
        assertEquals("null", valueAt("/depot/security[0]/payment/valueChf"));
        call("valorChecker(searchString=!/depot/security[0]/securitiesNumber, instrumentType=/depot/type"
                + fields("/depot", "enabled", "taxYear") + ", foundInKursliste=/depot/found)");
        assertEquals("false", valueAt("/depot/found"));
    }

    @Test
    void aShareAfterALoanKeepsNoInterestRate() {
        set("/depot/security[0]/securitiesNumber", "111111");
        securitiesTax("/depot/security[0]", "securitiesNumber");
        assertEquals("1.5", valueAt("/depot/security[0]/interestRate"));
        set("/depot/security[0]/securitiesNumber", "1222171");
        securitiesTax("/depot/security[0]", "securitiesNumber");
        // The second lookup must not keep the first one's interest rate of 1.5; both it and the
        // tax value percent read null.
        assertEquals("null null", valueAt("/depot/security[0]/interestRate") + " " + valueAt("/depot/security[0]/taxValuePercent"));
    }

    @Test
    void theKurslisteProcessorFillsTheDetailsOfAValor() {
        call("kursliste(valor=!/depot/security[0]/securitiesNumber, taxYear=/depot/taxYear"
                + fields("/depot", "changeIsinToValor", "regularMode", "da1Mode", "rusMode", "disabled", "initializeDetails",
                        "detailDescription", "detailCountry", "detailAssetTaxValueCHF", "detailRevenue")
                + members("detailRevenue", "exDate", "payDate") + ")");
        // The kursliste processor fills the valor's detail fields, including its revenue's dates,
        // and sets initializeDetails to true.
        assertEquals("true", valueAt("/depot/initializeDetails"));
        assertEquals("ABB Ltd", valueAt("/depot/detailDescription"));
        assertEquals("35.12", valueAt("/depot/detailAssetTaxValueCHF"));
        assertEquals("2021-03-30", valueAt("/depot/detailRevenue/exDate"));
        set("/depot/taxYear", 2019);
        // For tax year 2019 the kursliste processor throws IllegalArgumentException instead of
        // returning empty details.
        assertThrows(IllegalArgumentException.class, () -> call("kursliste(valor=!/depot/security[0]/securitiesNumber"
                + fields("/depot", "taxYear", "changeIsinToValor", "regularMode", "da1Mode", "rusMode", "disabled") + ")"));
    }
}
