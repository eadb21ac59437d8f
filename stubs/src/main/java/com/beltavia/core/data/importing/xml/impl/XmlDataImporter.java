// Stand-in for the maker's XML data importer, which is not available: reads <datamodel><data>...</data></datamodel> into the declaration.
package com.beltavia.core.data.importing.xml.impl;

import com.beltavia.core.data.importing.xml.ImportParameters;
import com.beltavia.core.data.importing.xml.ImportResult;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each element is an item named by its id: with {@code type="DECIMAL|BOOLEAN|DATE|STRING"} a value, with
 * {@code idx} an entry of a list, else a group.
 */
public class XmlDataImporter {

    public ImportResult importData(InputStream in, Domain domain, DomainContext ctx, Config config,
            ImportParameters parameters) {
        try {
            Element root = XmlRoot.read(in);
            Element data = "datamodel".equals(root.getTagName()) ? child(root, "data") : null;
            if (data == null) {
                return new ImportResult("Not a data model: <" + root.getTagName() + ">");
            }
            ModelNode target = ctx.getScopeNode();
            target.getChildren().clear();
            read(data, target);
            return new ImportResult(null);
        } catch (Exception e) {
            return new ImportResult(e.getMessage());
        }
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void read(Element element, ModelNode node) throws ParseException {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            ModelNode child = new ModelNode(e.getTagName(), e.hasAttribute("idx"));
            node.addChild(child);
            if (e.hasAttribute("type")) {
                child.setValue(e.getAttribute("type"), value(e.getAttribute("type"), e.getTextContent().trim()));
            } else {
                read(e, child);
            }
        }
    }

    private static Object value(String type, String text) throws ParseException {
        if (text.isEmpty()) {
            return null;
        }
        switch (type) {
        case "DECIMAL":
            return new BigDecimal(text);
        case "BOOLEAN":
            return Boolean.valueOf(text);
        case "DATE":
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        default:
            return text;
        }
    }
}
