package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J14 (NP part): an imported tax statement's cash, precious metals and debts distributed to their lists. */
class TaxStatementDistributionJobTest extends StartSupport {

    private static final String STATEMENT = "taxStatement=/npProc/taxStatement, taxStatement.importCompleted=![0]importCompleted"
            + members("taxStatement", "id", "title");

    private void cash() {
        call("procTaxStatementCashAndNobleMetal(" + STATEMENT + members("taxStatement", "cashAndNobleMetalTotal")
                + ", arrayDest=/npProc/cash" + members("arrayDest", "description", "amount", "taxStatementId") + ")");
    }

    @Test
    void cashAndDebtsOfACompletedImport() {
        cash();
        assertEquals("UBS Steuerauszug 2021 2500 ts-1", valueAt("/npProc/cash/description") + " "
                + valueAt("/npProc/cash/amount") + " " + valueAt("/npProc/cash/taxStatementId"));
        call("procTaxStatementLiabilities(" + STATEMENT + members("taxStatement", "amountPrivate", "interestsPrivate")
                + ", arrayPrivate=/npProc/debts" + members("arrayPrivate", "description", "amount", "interests", "taxStatementId")
                + members("arrayMortgage", "amount", "interests", "taxStatementId") + ")");
        assertEquals("40000 800 ts-1", valueAt("/npProc/debts/amount") + " " + valueAt("/npProc/debts/interests") + " "
                + valueAt("/npProc/debts/taxStatementId"));
    }

    @Test
    void aStatementWithoutCashRemovesItsEntry() {
        cash();
        set("/npProc/taxStatement/cashAndNobleMetalTotal", 3000);
        cash();
        assertEquals("3000", valueAt("/npProc/cash/amount"));
        set("/npProc/taxStatement/cashAndNobleMetalTotal", 0);
        cash();
        assertEquals("null", valueAt("/npProc/cash/amount"));
    }

    @Test
    void aRemovedStatementTakesItsEntriesAlong() {
        cash();
        call("procTaxStatementCashAndNobleMetal(taxStatement=-/npProc/taxStatement[0]" + members("taxStatement", "id", "title",
                "importCompleted", "cashAndNobleMetalTotal") + ", arrayDest=/npProc/cash"
                + members("arrayDest", "description", "amount", "taxStatementId") + ")");
        assertEquals("null null", valueAt("/npProc/cash/taxStatementId") + " " + valueAt("/npProc/taxStatement/id"));
    }
}
