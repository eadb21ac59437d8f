/*
 * Runs the synchronizer functions on arrays of the example declaration and reads the written
 * targets back by path. Arguments name a source array, and dotted names bind fields of its
 * entries. A leading '!' marks the value it is attached to as changed.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Synchronizers and array plumbing. */
class SynchronizerJobTest extends StartSupport {

    @Test
    void sumsValuesByGroup() {
        // a keyed value marked as changed, in either order
        call("valueByGroupDistributor(srcArray=/assets/accounts, srcArray.srcGroup=category,"
                + " srcArray.srcVal=value, destVal=bank:!/sums/bank, destVal=!cash:/sums/cash)");

        // Only the keys bank and cash receive sums. The '!' is not taken as part of a key, so
        // nothing is written under /sums/!.
        assertEquals("1800", valueAt("/sums/bank"));
        assertEquals("200", valueAt("/sums/cash"));
        assertEquals("null", valueAt("/sums/!"));
    }

    @Test
    void flattensAnArrayOfArrays() {
        call("arrayOfArrayflatMap(outerArray=/assets/depots, outerArray.srcArray=positions,"
                + " outerArray.srcArray.srcVal=value, destArray=/assets/allPositions, destArray.destVal=value)");

        // The position values of all depots end up in one flat list.
        assertEquals("[100, 250, 75]", valueAt("/assets/allPositions/value"));
    }

    @Test
    void copiesTheChangedSideToTheOther() {
        // With '!' on the source, the last name is copied to the target. The second call has no
        // change mark, and the target's first name stays null.
        call("twoWaySynchronizer(source=!/personalData/p1/lastName, target=/personalData/address/lastName)");
        assertEquals("Muster", valueAt("/personalData/address/lastName"));

        call("twoWaySynchronizer(source=/personalData/p1/firstName, target=/personalData/address/firstName)");
        assertEquals("null", valueAt("/personalData/address/firstName"));
    }
}
