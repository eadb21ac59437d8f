/*
 * Runs the repartition function over the declaration's repartition objects and checks the rows it
 * writes to /rep/repCantComm, one per canton and municipality. The helper builds the long argument
 * list. members binds the entry fields of repObjects, of their common node and of the output rows,
 * and fields binds single values under /rep. Each test calls it after its changes, so the rows
 * reflect the changed objects.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The repartition objects of the declaration gathered into one row per canton and municipality. */
class TaxRepartitionJobTest extends StartSupport {

    private void taxRepartition() {
        // repObjects.common=common binds the common node of each object, so the members listed
        // under it name fields of that node.
        call("taxRepartition(repObjects=/rep/repObjects, repObjects.common=common"
                + members("repObjects", "taxValue", "repartitionValue", "repartitionDifference")
                + members("repObjects.common", "objectType", "canton", "commune", "person", "revenue",
                        "businessEquityCapital", "partnerLoanInterest", "businessDebtInterest",
                        "businessRelatedContributionsPillar3a", "businessRelatedContributionsAHVIVPillar2")
                + fields("/rep", "moduleCode", "mainDomicileModuleCode", "mainDomicileTaxMunicipality", "targetCanton",
                        "businessPropertyRepartition", "repValCorrMainDomicilOnPurchase", "repDiffCorrMainDomicilOnPurchase",
                        "repValCorrMainDomicilOnSale", "repDiffCorrMainDomicilOnSale", "businessCorrMainDomicilOnStartInTp",
                        "businessCorrMainDomicilOnEndInTp", "businessPsCorrMainDomicilOnStartInTp",
                        "businessPsCorrMainDomicilOnEndInTp", "unspecifiedBusinessRevenue", "unspecifiedBusinessAsset",
                        "unspecifiedPartnershipRevenue", "unspecifiedPartnershipAsset", "unspecifiedBusinessDebtInterests",
                        "procIndex", "cantonsWithRepartition")
                + ", repCantComm=/rep/repCantComm, repCantComm.asset=asset, repCantComm.revenue=revenue"
                + members("repCantComm", "canton", "commune")
                + members("repCantComm.asset", "propertyTaxValue", "repartitionValue")
                + members("repCantComm.revenue", "propertyRevenue") + ")");
    }

    @Test
    void aPropertyInAnotherCantonGetsItsOwnRow() {
        taxRepartition();
        // Row 0 is SZ and row 1 is ZH. cantonsWithRepartition joins both codes with a comma.
        assertEquals("SZ", valueAt("/rep/repCantComm[0]/canton"));
        assertEquals("550000", valueAt("/rep/repCantComm[0]/asset/repartitionValue"));
        assertEquals("18000", valueAt("/rep/repCantComm[0]/revenue/propertyRevenue"));
        assertEquals("ZH", valueAt("/rep/repCantComm[1]/canton"));
        assertEquals("200000", valueAt("/rep/repCantComm[1]/asset/propertyTaxValue"));
        assertEquals("10000", valueAt("/rep/repCantComm[1]/revenue/propertyRevenue"));
        assertEquals("SZ,ZH", valueAt("/rep/cantonsWithRepartition"));
    }

    @Test
    void twoPropertiesOfTheMainDomicileShareItsRow() {
        set("/rep/repObjects[1]/common/canton", "SZ");
        set("/rep/repObjects[1]/common/commune", "Schwyz");
        taxRepartition();
        // The merged row's repartition value rises from 550000 to 780000, and its revenue is 18000
        // + 10000 = 28000.
        assertEquals("780000", valueAt("/rep/repCantComm[0]/asset/repartitionValue"));
        assertEquals("28000", valueAt("/rep/repCantComm[0]/revenue/propertyRevenue"));
        assertEquals("SZ", valueAt("/rep/cantonsWithRepartition"));
    }
}
