/*
 * Runs list-change processors on the single.xml declaration. A changed list entry is marked '+'
 * when added and '-' when removed, a flag is passed through 'flag:', and options go in braces
 * after a binding. The assertions read the lists back after each call, so the steps within a test
 * depend on the calls before them.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** List changes, calculation flags and binding options as the start hands them to the processors (single.xml). */
class ListChangeJobTest extends StartSupport {

    /**
     * The %s prefix makes the cantonal repObjects binding an added ('+') or removed ('-') entry at
     * index 1 of canton 0's objects.
     */
    private static final String REPARTITION = "commonRepartitionObjects(commonRepObjects=/repartition/common, "
            + "cantonal=/repartition/canton, cantonal.repObjects=%s[0]objects[1])";

    ListChangeJobTest() {
        // Starts on single.xml, the declaration whose lists these tests change.
        super("single.xml");
    }

    @Test
    void aCantonsEntryAddedAndRemovedWithTheCantonalSync() {
        call(String.format(REPARTITION, "+"));
        assertEquals("Haus", valueAt("/repartition/common/name"));
        call("flag:CANTONAL_SYNC");
        // With CANTONAL_SYNC set, the same addition gives the common list a second entry, still
        // without a name.
        call(String.format(REPARTITION, "+"));
        assertEquals("[Haus, null]", valueAt("/repartition/common/name"));
        // removed in SZ: gone from the other cantons, whose lists keep a place for each common object
        call(String.format(REPARTITION, "-"));
        assertEquals("Haus", valueAt("/repartition/canton[0]/objects/name"));
        assertEquals("[Haus, null]", valueAt("/repartition/canton[1]/objects/name"));
    }

    @Test
    void aRemovedPrimaryEntryLeavesTheSecondaryListToo() {
        set("/alimony/children[1]/chooser", "c-3");
        call("alimonyChildChanger(relationUuid=/alimony/persons/uuid, relationType=/alimony/persons/type, alimonyChild=/alimony/children, "
                + "alimonyChild.chooser=![1]chooser, alimonyChild.uuid=personUuid, alimonyChild.relationId=relationId, "
                + "alimonyChild.relationType=type, child=/otherChild, child.uuid=uuid, child.relationId=relationId)");
        call("primaryUuidChooser2(secondary=/alimony/children, secondary.chooser=chooser, secondary.uuid=personUuid, "
                + "primary=-/otherChild[2], primary.uuid=uuid)");
        assertEquals("[c-1, c-2] c-1", valueAt("/otherChild/uuid") + " " + valueAt("/alimony/children/chooser"));
    }

    @Test
    void theDefaultOptionTakesEffectWhenNoValueIsSet() {
        // {default} marks /release/own as the option taken when none of the three values is set.
        call("mutualRelease(value=/release/rent, value=/release/own{default}, value=/release/free)");
        assertEquals("true", valueAt("/release/own"));
    }

    @Test
    void aChoiceTheChooserDoesNotOfferIsCleared() {
        set("/alimony/children[1]/chooser", "c-1");
        call("alimonyChildChanger(relationUuid=/alimony/persons/uuid, relationType=/alimony/persons/type, alimonyChild=/alimony/children, "
                + "alimonyChild.chooser=![1]chooser{values=c-1|c-3}, alimonyChild.uuid=personUuid, alimonyChild.relationId=relationId, "
                + "alimonyChild.relationType=type, child=/otherChild, child.uuid=uuid, child.relationId=relationId)");
        assertEquals("[c-1, null]", valueAt("/alimony/children/chooser"));
    }
}
