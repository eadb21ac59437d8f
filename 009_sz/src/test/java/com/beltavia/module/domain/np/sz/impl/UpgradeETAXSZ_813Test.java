package com.beltavia.module.domain.np.sz.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.expression.impl.PathExpression;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** J08: the 8.1.3 upgrade moves the anchor links of the qualification costs to the lists of each person. */
class UpgradeETAXSZ_813Test {

    @Test
    void qualificationLinksMoveToThePersonsLists() {
        Domain domain = new Domain("com.beltavia.ch.np.sz.2021.1", new ModelNode("data", false));
        String xml = "<datamodel><data><jobexpenses><expenses><qualification>"
                + "<detail idx=\"0\"><pX type=\"STRING\">p1</pX><anchorLink idx=\"0\"><ref type=\"STRING\">a-1</ref></anchorLink></detail>"
                + "<detail idx=\"1\"><pX type=\"STRING\">p2</pX><anchorLink idx=\"0\"><ref type=\"STRING\">a-2</ref></anchorLink>"
                + "<anchorLink idx=\"1\"><ref type=\"STRING\">a-3</ref></anchorLink></detail>"
                + "<anchorLinkP1 idx=\"0\"><ref type=\"STRING\">a-0</ref></anchorLinkP1>"
                + "<anchorLinkP2 idx=\"0\"><ref type=\"STRING\">a-9</ref></anchorLinkP2>"
                + "</qualification></expenses></jobexpenses></data></datamodel>";
        new XmlDataImporter().importData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), domain,
                domain.getRootContext(), null, null);

        new UpgradeETAXSZ_813().doUpgrade(new com.beltavia.core.domain.model.Domain(domain));

        String base = "/jobexpenses/expenses/qualification/";
        assertEquals("[a-0, a-1]", String.valueOf(new PathExpression(base + "anchorLinkP1/ref").eval(domain.getRootContext())));
        assertEquals("[a-9, a-2, a-3]", String.valueOf(new PathExpression(base + "anchorLinkP2/ref").eval(domain.getRootContext())));
        // no link is left with the costs
        assertEquals("[null, null]", String.valueOf(new PathExpression(base + "detail/anchorLink/ref").eval(domain.getRootContext())));
    }
}
