package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;
import com.beltavia.module.domain.np.interest.UncoveredInterestRepartition;
import com.beltavia.module.taxrepartition.TaxRepartitionDateMigration;

import org.junit.jupiter.api.Test;

/** J24: uncovered debt interest spread over the cantons; J08 (001 part): the taxable dates moved on an older declaration. */
class RepartitionJobTest extends NpSupport {

    RepartitionJobTest() {
        registerProcessor("uncoveredInterestRepartition", UncoveredInterestRepartition.class);
    }

    private void repartition() {
        call("uncoveredInterestRepartition(abroadLossOffsetInland=/npProc/abroad, inlandLossOffsetAbroad=/npProc/inland, "
                + "repCantComm=/npProc/repCantComm" + members("repCantComm", "canton", "assetQuota", "revenue")
                + ", repCantComm.revenue.revenueOnAssets=revenueOnAssets, repCantComm.revenue.distUncoveredInterest=dist"
                + members("repCantComm.revenue.distUncoveredInterest", "uncoveredDebtInterest", "residualAssetQuota",
                        "distDebtInterest", "residualRevenue")
                + ", distUncoveredInterestTotals=/npProc/totals" + members("distUncoveredInterestTotals",
                        "uncoveredDebtInterest", "residualAssetQuota", "distDebtInterest", "residualRevenue") + ")");
    }

    @Test
    void uncoveredInterestOfOneCantonGoesToTheOther() {
        repartition();
        assertEquals("5000", valueAt("/npProc/repCantComm[0]/revenue/dist/uncoveredDebtInterest"));
        assertEquals("-5000", valueAt("/npProc/repCantComm[1]/revenue/dist/distDebtInterest"));
        assertEquals("15000", valueAt("/npProc/repCantComm[1]/revenue/dist/residualRevenue"));
        assertEquals("40 15000", valueAt("/npProc/totals/residualAssetQuota") + " " + valueAt("/npProc/totals/residualRevenue"));
    }

    @Test
    void anUncoveredInterestAboveTheOtherCantonsRevenueIsCapped() {
        set("/npProc/repCantComm[0]/revenue/revenueOnAssets", -30000);
        repartition();
        assertEquals("20000.0000000000", valueAt("/npProc/repCantComm[0]/revenue/dist/uncoveredDebtInterest"));
        assertEquals("0", valueAt("/npProc/repCantComm[1]/revenue/dist/residualRevenue"));
    }

    @Test
    void overriddenTaxableDatesMoveToThePurchaseAndSaleDates() {
        Values.at(domain.getRootContext(), "/taxRepartition/commonRepObjects[0]/taxableFrom").getScopeNode().getInstructions()
                .put("overridden", "true");
        TaxRepartitionDateMigration.migrateTaxableDates(new com.beltavia.core.domain.model.Domain(domain));
        assertEquals("2021-02-01", valueAt("/taxRepartition/commonRepObjects/purchaseDateInTaxYear"));
        assertEquals("null", valueAt("/taxRepartition/commonRepObjects/saleDateInTaxYear"));
    }
}
