// Stand-in for the maker's XML data importer, which is not available: merges <datamodel><data>...</data></datamodel> into the declaration.
package com.beltavia.core.data.importing.xml.impl;

import com.beltavia.core.data.importing.xml.ImportParameters;
import com.beltavia.core.data.importing.xml.ImportResult;
import com.beltavia.core.datamodel.DataId;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.context.instance.DataEntry;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each element is an item named by its id: with {@code type="DECIMAL|BOOLEAN|DATE|STRING"} a value (set), with
 * {@code idx} an entry of a list (added), else a group (merged).
 */
public class XmlDataImporter {

    public ImportResult importData(InputStream in, Domain domain, DomainContext ctx, Config config,
            ImportParameters parameters) {
        ImportResult.Changes changes = new ImportResult.Changes();
        try {
            Element root = XmlRoot.read(in);
            Element data = "datamodel".equals(root.getTagName()) ? child(root, "data") : null;
            if (data == null) {
                return new ImportResult("Not a data model: <" + root.getTagName() + ">", changes);
            }
            Reader reader = new Reader(changes);
            reader.read(data, ctx.getScopeNode(), ctx.getScopeId());
            return new ImportResult(null, changes);
        } catch (Exception e) {
            return new ImportResult(String.valueOf(e.getMessage()), changes);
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

    private static final class Reader {

        private final ImportResult.Changes changes;

        Reader(ImportResult.Changes changes) {
            this.changes = changes;
        }

        void read(Element element, ModelNode node, ScopeId scope) throws ParseException {
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                Element e = (Element) n;
                String name = e.getTagName();
                if (e.hasAttribute("idx")) {
                    ModelNode entry = new ModelNode(name, true);
                    ScopeId entryScope = scope.child(name + "[" + node.getChildren(name).size() + "]");
                    node.addChild(entry);
                    changes.added(new DataId(name), new DataEntry(entryScope));
                    read(e, entry, entryScope);
                    continue;
                }
                ModelNode child = node.getChild(name);
                if (child == null) {
                    child = new ModelNode(name, false);
                    node.addChild(child);
                }
                if (e.hasAttribute("type")) {
                    child.setValue(e.getAttribute("type"), value(e.getAttribute("type"), e.getTextContent().trim()));
                    changes.updated(new DataEntry(scope.child(name)));
                } else {
                    read(e, child, scope.child(name));
                }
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
