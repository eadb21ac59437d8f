/*
 * Runs the uncovered-interest repartition and the cantonal loss compensation over the /npProc
 * data, then reads the per-canton results and totals. The repartition helper binds the nested
 * revenue and distribution members, so each test only changes inputs before calling it.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Uncovered debt interest spread over the cantons; losses set off against profits of the same canton.
 * (The taxable dates moved on an older declaration run in the SZ upgrade: SzProviderJobTest.)
 */
class RepartitionJobTest extends StartSupport {

    /**
     * Binds each canton entry's revenue, the fields of its dist sub-node and the totals node, so
     * the processor writes results both per canton and in total.
     */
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
        // Canton 0's 5000 of uncovered interest is charged to canton 1. Its distDebtInterest of
        // -5000 leaves 15000 residual revenue, so its revenue was 20000.
        assertEquals("5000", valueAt("/npProc/repCantComm[0]/revenue/dist/uncoveredDebtInterest"));
        assertEquals("-5000", valueAt("/npProc/repCantComm[1]/revenue/dist/distDebtInterest"));
        assertEquals("15000", valueAt("/npProc/repCantComm[1]/revenue/dist/residualRevenue"));
        assertEquals("40 15000", valueAt("/npProc/totals/residualAssetQuota") + " " + valueAt("/npProc/totals/residualRevenue"));
    }

    @Test
    void anUncoveredInterestAboveTheOtherCantonsRevenueIsCapped() {
        set("/npProc/repCantComm[0]/revenue/revenueOnAssets", -30000);
        repartition();
        // Canton 0's revenue of -30000 would need more than canton 1's 20000, so the uncovered
        // interest is capped at 20000 and canton 1 keeps 0.
        assertEquals("20000.0000000000", valueAt("/npProc/repCantComm[0]/revenue/dist/uncoveredDebtInterest"));
        assertEquals("0", valueAt("/npProc/repCantComm[1]/revenue/dist/residualRevenue"));
    }

    @Test
    void aLossIsSetOffAgainstAProfitOfTheSameCantonOnly() {
        call("cantonalLossCompensation(abroadLossOffsetInland=/npProc/abroad, inlandLossOffsetAbroad=/npProc/inland, "
                + "repCantComm=/npProc/losses" + members("repCantComm", "canton", "revenue")
                + ", repCantComm.revenue.netRevenue=netRevenue, repCantComm.revenue.cantonalComp=comp"
                + members("repCantComm.revenue.cantonalComp", "loss", "lossRate", "profit", "profitRate", "compensation")
                + ", cantonalCompTotals=/npProc/compTotals" + members("cantonalCompTotals", "canton", "loss", "profit",
                        "clearableLoss") + ")");
        // Entries 0 and 1 are set off against each other, at 8000 and -8000; entry 2 has no
        // compensation in its comp[1].
        assertEquals("8000", valueAt("/npProc/losses[0]/revenue/comp[0]/compensation"));
        assertEquals("-8000", valueAt("/npProc/losses[1]/revenue/comp[0]/compensation"));
        assertEquals("null", valueAt("/npProc/losses[2]/revenue/comp[1]/compensation"));
        assertEquals("[SZ, ZH]", valueAt("/npProc/compTotals/canton"));
        // The SZ totals are a loss of -8000 and a profit of 20000, with the whole -8000 clearable.
        assertEquals("-8000 20000 -8000", valueAt("/npProc/compTotals[0]/loss") + " " + valueAt("/npProc/compTotals[0]/profit")
                + " " + valueAt("/npProc/compTotals[0]/clearableLoss"));
    }
}
