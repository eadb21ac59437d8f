/*
 * Feeds XML whose root data carries majorVersion SZnP2019 through DataModelTransformer.convert and
 * checks the datamodel text it yields. Values of the group with an empty context land directly
 * under data. Values of a group whose context names a list entry land in a child element indexed
 * from 0, and an entry with an inactive context comes out empty. The second test pins the messages
 * for a wrong root tag and for a wrong or missing majorVersion.
 */
package com.beltavia.module.domain.np.sz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataModelTransformerTest {

    /**
     * Encodes the input and decodes the output as UTF-8, and passes an empty option map.
     */
    private static String convert(String xml) {
        byte[] out = new DataModelTransformer().convert(xml.getBytes(StandardCharsets.UTF_8), Map.of());
        return new String(out, StandardCharsets.UTF_8);
    }

    @Test
    void convertsGroupsValuesAndListsToDataModel() {
        String out = convert("<data majorVersion=\"SZnP2019\">"
                + "<group><context>{}</context>"
                + "<string id=\"name\"><value>Muster</value></string>"
                + "<integer id=\"childCount\"><value>2</value></integer>"
                + "<boolean id=\"married\"><value>true</value></boolean>"
                + "<list id=\"child\"><entry>{child=1}</entry><entry>{child=2}</entry><entry>{child=3}</entry></list>"
                + "</group>"
                + "<group><context>{\"child\":1}</context><date id=\"birth\"><value>2010-05-01</value></date></group>"
                + "<group><context>{\"child\":2}</context><float id=\"income\"><value>1200.50</value></float></group>"
                + "<group><context active=\"false\">{\"child\":3}</context><text id=\"note\"><value>x</value></text></group>"
                + "</data>");

        // endsWith leaves anything before the datamodel element unchecked. The top-level values
        // come out in alphabetical order (child, childCount, married, name), although the input
        // lists name first. Both integer and float are typed DECIMAL. The inactive third entry
        // keeps its idx="2" element but loses its note.
        assertTrue(out.endsWith("<datamodel><data>"
                + "<child idx=\"0\"><birth type=\"DATE\">2010-05-01</birth></child>"
                + "<child idx=\"1\"><income type=\"DECIMAL\">1200.50</income></child>"
                + "<child idx=\"2\"></child>"
                + "<childCount type=\"DECIMAL\">2</childCount>"
                + "<married type=\"BOOLEAN\">true</married>"
                + "<name type=\"STRING\">Muster</name>"
                + "</data></datamodel>"), out);
    }

    @Test
    void refusesWrongFirstTagAndMajorVersion() {
        RuntimeException wrongTag = assertThrows(RuntimeException.class,
                () -> convert("<datamodel majorVersion=\"SZnP2019\"/>"));
        // convert wraps the IllegalArgumentException in a RuntimeException, so the test reads the
        // cause's class and message.
        assertEquals(IllegalArgumentException.class, wrongTag.getCause().getClass());
        assertTrue(wrongTag.getCause().getMessage().contains("First tag was datamodel"));

        RuntimeException wrongVersion = assertThrows(RuntimeException.class,
                () -> convert("<data majorVersion=\"SZnP2018\"/>"));
        assertTrue(wrongVersion.getCause().getMessage().contains("Majorversion attribute was SZnP2018"));

        RuntimeException noVersion = assertThrows(RuntimeException.class, () -> convert("<data/>"));
        assertTrue(noVersion.getCause().getMessage().contains("Majorversion attribute don't exists"));
    }
}
