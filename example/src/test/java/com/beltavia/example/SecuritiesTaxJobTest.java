/*
 * Checks the securities functions of the example declaration. Each function is run as a call
 * string through StartSupport, and the formatted result text is compared. A value changed with set
 * only affects the rest of the test that sets it. The BALANCE template takes a date path and the
 * name of a field of the first security, so one call shape covers the case with transactions and
 * the case without.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;

import org.junit.jupiter.api.Test;

/** Securities in the tax functions (SZ 2021); the repartition rates. */
class SecuritiesTaxJobTest extends StartSupport {

    /**
     * The first placeholder is the date path the balance is taken at. The second is the field of
     * the first security that holds its transactions. faceValue, addition, divestiture and
     * openingBalance always come from that same security.
     */
    private static final String BALANCE = "securityBalanceOnDate(/globals, %s, /securityList[0]/faceValue, /securityList[0]/addition, "
            + "/securityList[0]/divestiture, /securityList[0]/openingBalance, /securityList[0]/%s)";

    @Test
    void flatRateAdministrationCosts() {
        assertEquals("true", call("hasAdministrationCostFlatRateDeduction(/globals)"));
        // The declaration gives a base of 200000 and a deduction of 600, which is 3 per mille of
        // the base. With an explicit amount of 3000000 the default mode gives 6000, which is 2 per
        // mille.
        assertEquals("200000", call("administrationCostTaxValueFlatBase(/globals, /securityList)"));
        assertEquals("600", call("adminCostFlatRateDeduction(/globals, /securityList)"));
        assertEquals("6000", call("adminCostFlatRateDeduction2(/globals, 3000000)"));
        // the mode 'reduced' has SZ's rate of 1 per mille up to 2000 (3000000 x 0.001 = 3000)
        assertEquals("2000", call("adminCostFlatRateDeduction2(/globals, 3000000, 'reduced')"));
        // With 'CH' as the extra argument the flag reads false, and the deduction comes back as
        // null rather than 0.
        assertEquals("false", call("hasAdministrationCostFlatRateDeduction(/globals, 'CH')"));
        assertEquals("null", call("adminCostFlatRateDeduction(/globals, /securityList, 'CH')"));
    }

    @Test
    void transactionsAndBalances() {
        // The holding is 100 at /period/to. At the period end /globals/periodTo it is back to 0,
        // after the divestiture on 2021-09-30 found below.
        assertEquals("100", call(String.format(BALANCE, "/period/to", "transactions")));
        assertEquals("2021-03-01", call("securityAdditionDate(/globals, /securityList[0]/openingBalance, /securityList[0]/transactions)"));
        assertEquals("2021-09-30", call("securityDivestitureDate(/globals, /securityList[0]/openingBalance, /securityList[0]/transactions)"));
        assertEquals("0", call(String.format(BALANCE, "/globals/periodTo", "transactions")));
        // Without transactions the balance still depends on the date: it is 100 at the original
        // /period/to and 0 once /period/to is moved to 2021-12-01.
        assertEquals("100", call(String.format(BALANCE, "/period/to", "noTransactions")));
        set("/period/to", Values.toDate("2021-12-01"));
        assertEquals("0", call(String.format(BALANCE, "/period/to", "noTransactions")));
        set("/securityList[0]/openingBalance", 50);
        // Once openingBalance is 50, no addition date is found, and the result is null instead of
        // 2021-03-01.
        assertEquals("null", call("securityAdditionDate(/globals, /securityList[0]/openingBalance, /securityList[0]/transactions)"));
    }

    @Test
    void lotteryGainsAndQualifiedParticipations() {
        assertEquals("1800", call("declaredTaxFreeLotteryIncome(/globals, /lotteries)"));
        assertEquals("5000", call("lotteryIncomeCostsFlatDeduction(/globals, /lotteries)"));
        // Some results here are formatted with '.0' and others as plain integers, and the
        // assertions compare the text. Of 10000, the default gives half and 'CH' gives 30 percent.
        assertEquals("5000.0", call("qualifiedRevenuePrivateDeduction(/globals, 10000)"));
        assertEquals("3000.0", call("qualifiedRevenuePrivateDeduction(/globals, 10000, 'CH')"));
        assertEquals("5000.0", call("qualifiedGrossRevenueBusiness(/globals, 10000)"));
        assertEquals("0", call("qualifiedGrossAssetPrivate(/globals, 100000)"));
    }

    @Test
    void valorBondValueAndRepartitionRates() {
        assertEquals("1222171", call("extractValor(/securityList[0]/valor)"));
        // A text made only of a security name yields null rather than a number.
        assertEquals("null", call("extractValor('ABB Ltd Namenaktie')"));
        assertEquals("100", call("mtBondTaxValuePercent(2021, 1.5, /globals/periodTo)"));
        // 'ZH' gives 115 and the unknown 'XX' gives 0. For 'AU', the third argument 'SZ' raises
        // 100 to 125, the same value reverseRepartitionRate gives for 'SZ'.
        assertEquals("115", call("repartitionRate('ZH')"));
        assertEquals("100", call("repartitionRate('AU')"));
        assertEquals("125", call("repartitionRate('AU', false, 'SZ')"));
        assertEquals("80", call("repartitionRate('UR', true)"));
        assertEquals("0", call("repartitionRate('XX')"));
        assertEquals("125", call("reverseRepartitionRate('SZ')"));
    }
}
