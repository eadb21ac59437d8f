/*
 * Runs jobs against the declaration that the constructor loads from single.xml. Bindings are one
 * text of name=path pairs; a dotted name binds a member of each array element. Across the tests, a
 * processor acts only on a binding marked with "!", optionally with an element index in brackets.
 * The identity test chains an import, a correction, a sort and an alimony change over the same
 * data, so later expectations depend on the earlier calls.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The stand-in declaration as the jobs see it, on the single person of single.xml: missing lists, changes, entry identity, levels and flags. */
class DeclarationJobTest extends StartSupport {

    /**
     * Shared by two tests. The chooser of alimony child [1] is the changed occurrence; persons and
     * children link through relationId and the uuid fields.
     */
    private static final String ALIMONY_CHILD = "alimonyChildChanger(relationUuid=/alimony/persons/uuid, relationType=/alimony/persons/type, "
            + "alimonyChild=/alimony/children, alimonyChild.chooser=![1]chooser, alimonyChild.uuid=personUuid, "
            + "alimonyChild.relationId=relationId, alimonyChild.relationType=type, child=/otherChild, child.uuid=uuid, child.relationId=relationId)";

    /**
     * Passes single.xml to StartSupport as the declaration these tests run on, instead of the
     * default data.
     */
    DeclarationJobTest() {
        super("single.xml");
    }

    @Test
    void aSinglePersonWithoutChildren() {
        assertEquals("0", call("childCount(/globals, /child)"));
        // With no child, the single-parent deduction stays 0 even on an income of 90000.
        assertEquals("0", call("singleParentFamilyDeduction(/globals, /child, 90000)"));
        assertEquals("0", call("incomeDeduction(/globals, /revenue, /child, /supportedPerson)"));
    }

    @Test
    void theProcessorRunsOnTheOccurrenceTheUserChanged() {
        // Only the alimony IBAN carries "!", so it alone is grouped in fours; the personal IBAN
        // stays compact.
        call("ibanFormatter(ibanField=/personalData/iban, ibanField=!/alimony/persons/iban)");
        assertEquals("CH9300762011623852957", valueAt("/personalData/iban"));
        assertEquals("CH32 0023 0123 4567 8901 2", valueAt("/alimony/persons/iban"));
        // the amount of the second transaction changed: the first one's rules do not apply
        call("securityInventorySynchronizer(inactive=/npProc/inactive, inventoryBasedCalculation=/npProc/active, "
                + "taxPeriodStart=/globals/periodFrom, taxPeriodEnd=/globals/periodTo"
                + fields("/securityList", "addition", "openingBalance", "faceValueQuantity", "divestiture", "closingBalanceChecksum",
                        "transactions") + ", transactions.date=date, transactions.amount=![1]amount)");
        // The change is marked on the second transaction's amount, so rules tied to the first
        // transaction do not fill the opening balance.
        assertEquals("null", valueAt("/securityList/openingBalance"));
        set("/alimony/children[1]/chooser", null);
        call(ALIMONY_CHILD);
        // With the chooser cleared, the alimony child keeps its person c-1.
        assertEquals("c-1", valueAt("/alimony/children/personUuid"));
    }

    @Test
    void entriesKeepTheirIdentityWhileTheyMove() {
        call("import:prevyear-np-sz-2021 statements/prevyear-sz-2020.xml");
        // After the import, the account uuids stand in the order C, B, A.
        assertEquals("[acc-C, acc-B, acc-A]", valueAt("/securities/account/uuid"));
        call("manualCorrections(array=/npDepots/corrections, array.identifier=identifier)");
        // Each manual correction gets an identifier built from a type and a running number.
        assertEquals("[~EMPLOYMENT#1, ~PENSION#1]", valueAt("/npDepots/corrections/identifier"));
        // by the rank of the source: tax statement, depot, manual
        call("securityArraySorter(array=/npProc/securities, array.source=source, array.index=index)");
        assertEquals("[B, C, A]", valueAt("/npProc/securities/name"));
        // the chosen child stands in the alimony list and stays in its own
        set("/alimony/children[1]/chooser", "c-3");
        call(ALIMONY_CHILD);
        // Choosing c-3 adds it to the alimony list, and it also stays in otherChild, which keeps
        // all three children.
        assertEquals("[c-1, c-2, c-3]", valueAt("/otherChild/uuid"));
        assertEquals("[c-1, c-3]", valueAt("/alimony/children/chooser"));
        // The chosen child takes over the relation p-1 from the alimony side.
        assertEquals("p-1", valueAt("/otherChild[2]/relationId"));
    }

    @Test
    void theUpgradeFillsAnEmptyListAndItsLevelIsKept() throws Exception {
        // call returns the upgraded declaration as text; the empty list is now filled with a ref.
        String upgraded = call("upgrade:sz");
        assertEquals("att-sideline-p1", valueAt("/jobexpenses/personal/expenses/anchorLinkFurtherEffectiveMain/ref"));
        var readBack = Host.open(new ByteArrayInputStream(upgraded.getBytes(StandardCharsets.UTF_8)));
        // Upgrading the read-back text again throws IllegalStateException, so the level reached by
        // the first upgrade is kept with the document.
        assertThrows(IllegalStateException.class, () -> Host.run(readBack, "upgrade:sz"));
    }

    @Test
    void anOverrideFlagIsReadClearedAndWritten() {
        // Because the trigger changed, the target's override flag is written back as false while
        // its value 500 stays.
        assertTrue(call("clearOverride(trigger=!/npProc/trigger, target=/npProc/target)")
                .contains("<target overridden=\"false\" type=\"DECIMAL\">500</target>"));
    }
}
