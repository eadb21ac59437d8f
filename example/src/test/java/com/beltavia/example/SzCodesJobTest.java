package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J31/J32 and J39: the SZ rule functions CommonDomainFragmentProviderSz registers; 004's synchronizers. */
class SzCodesJobTest extends StartSupport {

    @Test
    void anIbanIsValidOnlyWithAKnownClearingNumber() {
        assertEquals("true", call("isBankClearingNrValid(/personalData/iban)"));
        // a correct check sum, but clearing number 8390 is not in the bank master sample
        assertEquals("false", call("isBankClearingNrValid('CH48 0839 0000 0123 4567 8')"));
        assertEquals("false", call("isBankClearingNrValid('CH94 0076 2011 6238 5295 7')"));
        assertEquals("false", call("isBankClearingNrValid('DE89370400440532013000')"));
    }

    @Test
    void childDeductionsOfScholars() {
        // only the child born 2001 is in education: 9000 (SZ) for it
        assertEquals("9000", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
        assertEquals("9000", call("childDeductionScholarMature(/globals, /revenue, /child)"));
        set("child[1]/inEducation", false);
        assertEquals("0", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
    }

    @Test
    void rulesOfTheCanton() {
        // 21510 less 4.35 + 0.7 + 0.25 + 1.1 %
        assertEquals("20133.3600", call("minNetIncomeBVG_SZ()"));
        assertEquals("01", call("municipalitySectionCodeSZ('512', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('499', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('512', 'ZH')"));
        assertEquals("true", call("requestPensionReceipt(24000, 22000)"));
        assertEquals("false", call("requestPensionReceipt(24000, 23000)"));
    }

    @Test
    void familyDeductionAndSecurityCodes() {
        assertEquals("0", call("singleParentFamilyDeduction(/globals, /child, 90000)"));
        set("globals/isCouple", false);
        assertEquals("3400", call("singleParentFamilyDeduction(/globals, /child, 90000)"));
        assertEquals("N", call("securityCodeSZ(/sz/security)"));
        set("sz/security/owner", "business");
        assertEquals("G", call("securityCodeSZ(/sz/security)"));
        assertEquals("DA", call("securityCode2SZ(/sz/security)"));
        set("sz/security/qualifiedShare", true);
        assertEquals("TB", call("securityCode2SZ(/sz/security)"));
    }

    @Test
    void insuranceFeeReductionLimitByHouseholdAndChildren() {
        String call = "insurancefeeReduction(isCouple=/sz/isCouple, nrChildren=/sz/nrChildren, maxIncome=/sz/maxIncome)";
        call(call);
        assertEquals("75855.0", valueAt("/sz/maxIncome"));
        // more children than the table: 4 in the table, 4500 for each further one
        set("sz/nrChildren", 6);
        set("sz/isCouple", false);
        call(call);
        assertEquals("81527.0", valueAt("/sz/maxIncome"));
    }

    @Test
    void businessPropertiesAreListedOnce() {
        call("propertiesSyncronizer(businessArray=/sz/business, businessArray.propertiesArray=properties"
                + members("businessArray.propertiesArray", "canton", "taxMunicipality", "streetAndNumber", "taxValue",
                        "revenue")
                + ", outputArray=/sz/out, outputArray.cantonOp=canton, outputArray.taxMunicipalityOp=taxMunicipality, "
                + "outputArray.streetAndNumberOp=street, outputArray.taxValueOp=taxValue, outputArray.revenueOp=revenue)");
        assertEquals("SZ", valueAt("/sz/out[0]/canton"));
        assertEquals("18000", valueAt("/sz/out[0]/revenue"));
        assertEquals("Zürich", valueAt("/sz/out[1]/taxMunicipality"));
        assertEquals("200000", valueAt("/sz/out[1]/taxValue"));
        assertEquals("null", valueAt("/sz/out[2]/canton"));
    }
}
