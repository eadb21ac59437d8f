/*
 * Checks how imported tax statements are spread into the lists under /npProc. Securities go to
 * regular, rus and da1Rus rows, cash and precious metals to one list, and debts to another. Each
 * call binds the statement fields it reads and the entry fields of its target arrays, mostly
 * through members. Rows carry the statement id in taxStatementId, and the tests check that a
 * changed, emptied or removed statement updates or drops its rows on the next call.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** An imported tax statement's securities, cash, precious metals and debts distributed to their lists. */
class TaxStatementDistributionJobTest extends StartSupport {

    /**
     * The '![0]' prefix marks importCompleted of the first statement as changed. id and title are
     * bound by name.
     */
    private static final String STATEMENT = "taxStatement=/npProc/taxStatement, taxStatement.importCompleted=![0]importCompleted"
            + members("taxStatement", "id", "title");

    private void cash() {
        // The statement's cashAndNobleMetalTotal becomes the amount of its entry in /npProc/cash.
        call("procTaxStatementCashAndNobleMetal(" + STATEMENT + members("taxStatement", "cashAndNobleMetalTotal")
                + ", arrayDest=/npProc/cash" + members("arrayDest", "description", "amount", "taxStatementId") + ")");
    }

    @Test
    void theTaxSecureUsSumsOfAnImportedStatementGoToTheDa1RusRow() throws IOException {
        // The statement is imported through est-2021 before its flags are set, since set works on
        // the imported node.
        Host.importFile(domain, "est-2021", Files.readAllBytes(Path.of("statements/taxStatement-2021-us.xml")));
        set("/taxStatements/taxStatement/importCompleted", true);
        set("/taxStatements/taxStatement/extractDa1", true);
        String summary = "summary/taxSecureUSA/";
        // The US sums are bound from summary/taxSecureUSA of the statement and written to the rus
        // row.
        call("procTaxStatementSecurities(processorType=/npProc/processorType, taxStatement=/taxStatements/taxStatement,"
                + " taxStatement.importCompleted=![0]importCompleted" + members("taxStatement", "id", "extractDa1")
                + ", taxStatement.taxValueRegularB=summary/categoryB/taxValue, taxStatement.taxValueTaxSecureUSA=" + summary
                + "taxValue, taxStatement.grossRevenueTaxSecureUSA=" + summary + "grossRevenue, taxStatement.taxSecureUSA="
                + summary + "additionalWithHoldingTaxUSA, arraySecurities=/npProc/securities, arrayRegular=/npProc/regular"
                + members("arrayRegular", "taxValue", "taxStatementId") + ", arrayRus=/npProc/rus"
                + members("arrayRus", "taxValue", "grossRevenueB", "taxSecureUSA", "taxStatementId") + ")");
        // The four fields are read one by one and joined with spaces, so one assertion covers the
        // whole rus row.
        assertEquals("20000 400 60 CH-4713-2021", valueAt("/npProc/rus/taxValue") + " " + valueAt("/npProc/rus/grossRevenueB")
                + " " + valueAt("/npProc/rus/taxSecureUSA") + " " + valueAt("/npProc/rus/taxStatementId"));
        assertEquals("0", valueAt("/npProc/regular/taxValue"));
    }

    @Test
    void aCategoryBStatementWithDa1ChargesTheFlatRateOnTheDa1RowOnly() throws IOException {
        Host.importFile(domain, "est-2021", Files.readAllBytes(Path.of("statements/taxStatement-2021-us.xml")));
        set("/taxStatements/taxStatement/importCompleted", true);
        set("/taxStatements/taxStatement/extractDa1", true);
        set("/taxStatements/taxStatement/flatRate", 50);
        set("/npProc/processorType", "categoryB");
        // With processorType categoryB and flatRate 50, the flat rate lands on the da1Rus row,
        // while the regular row's deduction stays null.
        call("procTaxStatementSecurities(processorType=/npProc/processorType, taxStatement=/taxStatements/taxStatement,"
                + " taxStatement.importCompleted=![0]importCompleted" + members("taxStatement", "id", "extractDa1")
                + ", taxStatement.grossRevenueRegularB=summary/categoryB/grossRevenue, taxStatement.flatRateTaxCharging=flatRate,"
                + " arraySecurities=/npProc/securities, arrayRegular=/npProc/regular"
                + members("arrayRegular", "taxValue", "taxStatementId", "flatRateTaxChargingDeduction") + ", arrayDa1Rus=/npProc/da1Rus"
                + members("arrayDa1Rus", "flatRateTaxCharging") + ")");
        assertEquals("CH-4713-2021 null 50", valueAt("/npProc/regular/taxStatementId") + " "
                + valueAt("/npProc/regular/flatRateTaxChargingDeduction") + " " + valueAt("/npProc/da1Rus/flatRateTaxCharging"));
    }

    private void securities(String statement) {
        // Template for one summary binding: the statement field and its path under summary.
        String summary = ", taxStatement.%s=summary/%s";
        call("procTaxStatementSecurities(processorType=/npProc/processorType, taxStatement=" + statement
                + members("taxStatement", "id", "extractDa1") + String.format(summary, "taxValueRegularA", "categoryA/taxValue")
                + String.format(summary, "taxValueRegularB", "categoryB/taxValue") + String.format(summary, "taxValueTaxSecureUSA",
                "taxSecureUSA/taxValue") + ", arraySecurities=/npProc/securities, arrayRegular=/npProc/regular"
                + members("arrayRegular", "taxValue", "taxStatementId") + ", arrayDa1Rus=/npProc/da1Rus"
                + members("arrayDa1Rus", "taxValue", "taxStatementId") + ")");
    }

    @Test
    void aRemovedStatementTakesItsSecuritiesRowsAlong() throws IOException {
        Host.importFile(domain, "est-2021", Files.readAllBytes(Path.of("statements/taxStatement-2021.xml")));
        Host.importFile(domain, "est-2021", Files.readAllBytes(Path.of("statements/taxStatement-2021-us.xml")));
        // Each statement is processed with the index of its own importCompleted flag, one call per
        // statement.
        for (int i = 0; i < 2; i++) {
            set("/taxStatements/taxStatement[" + i + "]/importCompleted", true);
            set("/taxStatements/taxStatement[" + i + "]/extractDa1", true);
            securities("/taxStatements/taxStatement, taxStatement.importCompleted=![" + i + "]importCompleted");
        }
        // After both runs the da1Rus row holds the id of the statement imported second.
        assertEquals("CH-4713-2021", valueAt("/npProc/da1Rus/taxStatementId"));
        // A leading '-' passes the second statement as removed. The regular row then keeps only
        // the first statement's id, and the da1Rus row is gone.
        securities("-/taxStatements/taxStatement[1]" + members("taxStatement", "importCompleted"));
        assertEquals("CH-4711-2021 null", valueAt("/npProc/regular/taxStatementId") + " " + valueAt("/npProc/da1Rus/taxStatementId"));
    }

    @Test
    void cashAndDebtsOfACompletedImport() {
        cash();
        // The entry takes the statement title as description, 2500 as amount and ts-1 as id.
        assertEquals("UBS Steuerauszug 2021 2500 ts-1", valueAt("/npProc/cash/description") + " "
                + valueAt("/npProc/cash/amount") + " " + valueAt("/npProc/cash/taxStatementId"));
        call("procTaxStatementLiabilities(" + STATEMENT + members("taxStatement", "amountPrivate", "interestsPrivate")
                + ", arrayPrivate=/npProc/debts" + members("arrayPrivate", "description", "amount", "interests", "taxStatementId")
                + members("arrayMortgage", "amount", "interests", "taxStatementId") + ")");
        // The private debt row takes amount 40000, interest 800 and the statement id.
        assertEquals("40000 800 ts-1", valueAt("/npProc/debts/amount") + " " + valueAt("/npProc/debts/interests") + " "
                + valueAt("/npProc/debts/taxStatementId"));
    }

    @Test
    void aStatementWithoutCashRemovesItsEntry() {
        cash();
        set("/npProc/taxStatement/cashAndNobleMetalTotal", 3000);
        cash();
        // A total of 3000 updates the existing entry. A total of 0 removes it, so its amount then
        // reads null.
        assertEquals("3000", valueAt("/npProc/cash/amount"));
        set("/npProc/taxStatement/cashAndNobleMetalTotal", 0);
        cash();
        assertEquals("null", valueAt("/npProc/cash/amount"));
    }

    @Test
    void aRemovedStatementTakesItsEntriesAlong() {
        cash();
        // The '-' prefix passes statement 0 as removed. Its cash entry is dropped, and the
        // statement node no longer reads an id.
        call("procTaxStatementCashAndNobleMetal(taxStatement=-/npProc/taxStatement[0]" + members("taxStatement", "id", "title",
                "importCompleted", "cashAndNobleMetalTotal") + ", arrayDest=/npProc/cash"
                + members("arrayDest", "description", "amount", "taxStatementId") + ")");
        assertEquals("null null", valueAt("/npProc/cash/taxStatementId") + " " + valueAt("/npProc/taxStatement/id"));
    }
}
