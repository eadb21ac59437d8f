/*
 * Tests the np/interest processors other than tax calculation and repartition by building each
 * processor from a text call such as "name(param=/path, ...)" and then checking values in the
 * shared domain tree. The helpers call, set, valueAt, fields and members, and the field domain,
 * come from StartSupport. Each test changes that tree step by step, so later asserts depend on the
 * earlier calls and sets in the same method. Throughout, a path prefixed with ! marks the input
 * the processor treats as changed, and the same call without it leaves the target as it was.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.event.ReadOnlyContext;
import com.beltavia.core.domain.processor.Values;
import com.beltavia.core.domain.processor.impl.ChangeInput;
import com.beltavia.module.domain.np.interest.ConditionalOneWaySynchronizer;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The processors of np/interest that are not tax calculation or repartition. */
class NpProcessorJobTest extends StartSupport {

    /**
     * Template with two %s slots. The first goes before inventoryBasedCalculation and the second
     * before addition, so String.format(INVENTORY, "", "!") marks only addition as changed and
     * ("!", "") marks only the active flag.
     */
    private static final String INVENTORY = "securityInventorySynchronizer(inactive=/npProc/inactive, "
            + "inventoryBasedCalculation=%s/npProc/active, taxPeriodStart=/globals/periodFrom, taxPeriodEnd=/globals/periodTo, "
            + "addition=%s/securityList[1]/addition" + fields("/securityList[1]", "openingBalance", "faceValueQuantity", "divestiture",
                    "closingBalanceChecksum", "transactions") + members("transactions", "date", "amount") + ")";

    /**
     * getOrCreateNode makes the test work on a path that has no node yet, and the instructions map
     * returned is where the override flag is kept.
     */
    private Map<String, String> overrideOf(String path) {
        return Values.at(domain.getRootContext(), path).getOrCreateNode().getInstructions();
    }

    @Test
    void synchronizersCopyAChangedValueOnly() {
        // Without ! on the source, the target stays "null", which shows that an unchanged source
        // is not copied.
        call("oneWaySynchronizer(source=/personalData/p1/lastName, target=/npProc/copy)");
        assertEquals("null", valueAt("/npProc/copy"));
        call("oneWaySynchronizer(source=!/personalData/p1/lastName, target=/npProc/copy)");
        assertEquals("Muster", valueAt("/npProc/copy"));
        // The decimal is marked as changed, so the copy runs from decimal to text and not the
        // other way.
        call("twoWayDecimalToStrSynchronizer(decimal=!/npProc/decimal, string=/npProc/text)");
        assertEquals("1234.5", valueAt("/npProc/text"));
    }

    @Test
    void theConditionCopiesTheEntriesOnlyWhenItChanged() {
        // Built and run directly rather than through call, so the condition is bound without the !
        // marker and no entry should be copied.
        ConditionalOneWaySynchronizer unchanged = new ConditionalOneWaySynchronizer();
        unchanged.bind("condition", "/npProc/active", null);
        unchanged.bind("array", "/npProc/securities", null);
        unchanged.bind("array.source", "name", null);
        unchanged.run(new ChangeInput(domain.getRootContext(), null), domain.getRootContext(), new ReadOnlyContext());
        assertEquals("[taxStatement, manual]", valueAt("/npProc/securities/source"));
        // The same binding with the condition marked as changed now overwrites each entry's source
        // with its name.
        call("conditionalOneWayArrayEntitySynchronizer(condition=!/npProc/active, array=/npProc/securities, "
                + "array.source=name, array.target=source)");
        assertEquals("[Roche Holding AG GS, Nestlé SA]", valueAt("/npProc/securities/source"));
    }

    @Test
    void aTriggerClearsTheUsersOverride() {
        // Sets the override flag by hand so the next calls have something to clear.
        overrideOf("/npProc/target").put("overridden", "true");
        call("clearOverride(trigger=/npProc/trigger, target=/npProc/target)");
        assertEquals("true", overrideOf("/npProc/target").get("overridden"));
        // Only the trigger marked as changed resets the flag to "false"; the trigger itself reads
        // "null" afterwards and the target keeps its value.
        call("clearOverride(trigger=!/npProc/trigger, target=/npProc/target)");
        assertEquals("false", overrideOf("/npProc/target").get("overridden"));
        assertEquals("null", valueAt("/npProc/trigger"));
        assertEquals("500", valueAt("/npProc/target"));
    }

    @Test
    void totalsFractionsAndDistributions() {
        String total = "filteredTotal(active=/npProc/active, minimum=/npProc/minimum, array=/assets/accounts, array.amount=value, "
                + "array.property=category, matchingProperty=/npProc/category, hasBigAmounts=/npProc/big, total=/npProc/total)";
        // The total of accounts matching the category is 1800, and the big-amount flag is true at
        // the start.
        call(total);
        assertEquals("1800", valueAt("/npProc/total"));
        assertEquals("true", valueAt("/npProc/big"));
        set("/npProc/minimum", 2000);
        // With the minimum raised to 2000, the same call sets the big-amount flag to false.
        call(total);
        assertEquals("false", valueAt("/npProc/big"));
        call("fractionSum(array=/npProc/fractions, array.numerator=numerator, array.denominator=denominator, "
                + "resNumerator=/npProc/resN, resDenominator=/npProc/resD)");
        // The result numerator and denominator are joined as text to check the fraction sum in one
        // assert.
        assertEquals("5/12", valueAt("/npProc/resN") + "/" + valueAt("/npProc/resD"));
        set("/assets/shares[0]/amount", 300);
        set("/assets/shares[1]/amount", 600);
        call("relativeDistribution(array=/assets/shares, array.rate=weight, array.amount=amount, array.relativeAmount=percent)");
        assertEquals("[300, 600]", valueAt("/assets/shares/percent"));
    }

    @Test
    void securityInventoryFollowsTheChangedValue() {
        set("/securityList[1]/openingBalance", 20);
        set("/securityList[1]/faceValueQuantity", 50);
        set("/securityList[1]/addition", Values.toDate("2021-05-01"));
        set("/npProc/active", false);
        // Active is false here, and addition is the changed input, so the processor records a
        // transaction on the addition date with amount 30.
        call(String.format(INVENTORY, "", "!"));
        assertEquals("2021-05-01", valueAt("/securityList[1]/transactions/date"));
        assertEquals("30", valueAt("/securityList[1]/transactions/amount"));
        set("/npProc/active", true);
        // Active is now true and is the changed input, so the checksum follows the face value
        // quantity of 50.
        call(String.format(INVENTORY, "!", ""));
        assertEquals("50", valueAt("/securityList[1]/closingBalanceChecksum"));
    }

    @Test
    void taxPeriodsActivityDaysAndTheTaxOfficeAddress() {
        String period = "partialTaxPeriod(taxYear=%s/npProc/taxYear" + fields("/npProc", "periodStart", "periodEnd",
                "partialPeriodStart", "partialPeriodEnd") + ")";
        // The tax year is not marked, but the partial period is still filled for 2021-03-01 to
        // 2021-12-31.
        call(String.format(period, ""));
        assertEquals("2021-03-01", valueAt("/npProc/partialPeriodStart"));
        assertEquals("2021-12-31", valueAt("/npProc/partialPeriodEnd"));
        set("/npProc/taxYear", 2020);
        // With 2020 as the changed tax year, the end date moves to 2020-12-31.
        call(String.format(period, "!"));
        assertEquals("2020-12-31", valueAt("/npProc/partialPeriodEnd"));
        String days = "activityTaxDays(canton=/globals/canton, taxyear=/npProc/taxYear, taxperiodBegin=/globals/periodFrom, "
                + "taxperiodEnd=/globals/periodTo, activity=/npProc/activity, activity.begin=begin, activity.end=end, days=/npProc/days)";
        // The tax year is still 2020 from the step above, and the day count stays "null" until
        // 2021 is set.
        call(days);
        assertEquals("null", valueAt("/npProc/days"));
        set("/npProc/taxYear", 2021);
        call(days);
        assertEquals("180", valueAt("/npProc/days"));
        // The address key appears four times and binds a1 to a4 in that order; the assert joins
        // a1, a3 and a4 and skips a2.
        String address = "taxMunicipalityAddress(taxYear=!/npProc/taxYear, canton=/globals/canton, city=/npProc/city, zip=/npProc/zip, "
                + "address=/npProc/a1, address=/npProc/a2, address=/npProc/a3, address=/npProc/a4)";
        call(address);
        assertEquals("Kantonale Steuerverwaltung / Postfach 1232 / 6430 Schwyz",
                valueAt("/npProc/a1") + " / " + valueAt("/npProc/a3") + " / " + valueAt("/npProc/a4"));
        set("/npProc/city", "Zürich");
        call(address);
        // After the city is changed, the same call leaves a1 "null".
        assertEquals("null", valueAt("/npProc/a1"));
    }

    @Test
    void aChildTakenOutOfTheAlimonyChoiceLeavesTheList() {
        // Here the ! mark sits inside the member path of the chooser; afterwards the child entry
        // has no person uuid.
        call("alimonyChildChanger(relationUuid=/alimony/persons/uuid, relationType=/alimony/persons/type, "
                + "alimonyChild=/alimony/children, alimonyChild.chooser=![0]chooser, alimonyChild.uuid=personUuid, "
                + "alimonyChild.relationId=relationId, alimonyChild.relationType=type, child=/child, child.uuid=uuid, "
                + "child.relationId=relationId)");
        assertEquals("null", valueAt("/alimony/children/personUuid"));
    }
}
