/*
 * notEmptyEntryList copies count and description pairs from source slots into destination slots.
 * procRemarksSplitter wraps a remark into form lines. ENTRIES is left open so each test appends
 * its own destination bindings and the closing parenthesis.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Entry lists and remarks prepared for the forms. */
class EntryListJobTest extends StartSupport {

    /**
     * Repeated srcCount and srcDesc bindings pair up in order. srcDescMore gives the description
     * of a merged line.
     */
    private static final String ENTRIES = "notEmptyEntryList(srcCount=/children/count1, srcDesc=/children/desc1,"
            + " srcCount=/children/count2, srcDesc=/children/desc2, srcCount=/children/count3, srcDesc=/children/desc3,"
            + " srcDescMore=/children/more";

    @Test
    void keepsNonEmptyEntriesInOrder() {
        call(ENTRIES + ", destCount=/form/count1, destDesc=/form/desc1, destCount=/form/count2, destDesc=/form/desc2,"
                + " destCount=/form/count3, destDesc=/form/desc3)");

        // Source slot 2 is empty, so slots 1 and 3 fill the first two destinations and the third
        // stays null.
        assertEquals("2", valueAt("/form/count1"));
        assertEquals("in Ausbildung", valueAt("/form/desc1"));
        assertEquals("1", valueAt("/form/count2"));
        assertEquals("volljährig", valueAt("/form/desc2"));
        assertEquals("null", valueAt("/form/count3"));
    }

    @Test
    void surplusEntriesAreMergedIntoTheLastLine() {
        call(ENTRIES + ", destCount=/form/count1, destDesc=/form/desc1)");

        // With one destination slot, the counts are added, 2 + 1 = 3, and the line takes the
        // srcDescMore text.
        assertEquals("3", valueAt("/form/count1"));
        assertEquals("weitere Kinder", valueAt("/form/desc1"));
    }

    @Test
    void emptyEntryListClearsTheDestination() {
        // The only source slot is empty. The destination is source slot 1 itself, so its filled
        // data is cleared rather than kept.
        call("notEmptyEntryList(srcCount=/children/count2, srcDesc=/children/desc2, srcDescMore=/children/more,"
                + " destCount=/children/count1, destDesc=/children/desc1)");

        assertEquals("null", valueAt("/children/count1"));
        assertEquals("null", valueAt("/children/desc1"));
    }

    @Test
    void remarksLongerThanALineAreWrapped() {
        // The "!" marks the remark as changed. Each wrapped line goes both to the numbered fields
        // and to the array, and dstLinesCount gets the number of lines.
        call("procRemarksSplitter(srcRemark=!/remarks/text, dstArray=/form/remarks, dstArray.text=text,"
                + " dstRemarkLine=/form/line1, dstRemarkLine=/form/line2, dstRemarkLine=/form/line3, dstLinesCount=/form/lines)");

        assertEquals("2", valueAt("/form/lines"));
        assertEquals("Rest auf das Sparkonto überwiesen. Die Belege liegen bei.", valueAt("/form/line2"));
        // Only two lines are needed, so the third field stays empty.
        assertEquals("null", valueAt("/form/line3"));
        assertEquals(valueAt("/form/line1"), valueAt("/form/remarks[0]/text"));
        // The array holds exactly the two lines, the first equal to line1.
        assertEquals(2, valueAt("/form/remarks/text").split(", ").length);
    }
}
