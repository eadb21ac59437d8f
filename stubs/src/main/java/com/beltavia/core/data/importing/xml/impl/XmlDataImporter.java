// Stand-in for the maker's XML data importer, which is not available: merges <datamodel><data>...</data></datamodel> into the
// declaration, then sets the fields of the configuration's rules.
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
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.impl.Literal;
import com.beltavia.core.domain.expression.impl.PathExpression;
import com.beltavia.core.domain.processor.Values;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Each element is an item named by its id: with {@code type="DECIMAL|BOOLEAN|DATE|STRING"} a value (set), with
 * {@code idx} an entry of a list (added; with {@code ref="/path"} one of a secondary list standing for that primary
 * entry), else a group (merged); its other attributes are the node's instructions (the upgrade level, override flags).
 */
public class XmlDataImporter {

    private static final Pattern CALL = Pattern.compile("^(\\w+)\\((.*)\\)$");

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
            for (Map.Entry<ModelNode, String> ref : reader.refs.entrySet()) {
                ModelNode primary = domain.getRootContext().forScope(new ScopeId(ref.getValue())).getScopeNode();
                ref.getKey().getParent().replaceEntry(ref.getKey(), new ModelNode(ref.getKey().getName(), primary));
            }
            if (config != null) {
                applyRules(config, domain, ctx, parameters);
            }
            return new ImportResult(null, changes);
        } catch (Exception e) {
            return new ImportResult(String.valueOf(e.getMessage()), changes);
        }
    }

    /**
     * Each rule calls a function the parameters hand in by its name on quoted texts and paths; a call that gives nothing
     * leaves the field as it is.
     */
    private static void applyRules(Config config, Domain domain, DomainContext ctx, ImportParameters parameters)
            throws ReflectiveOperationException {
        domain.setAttribute("importParams", parameters);
        try {
            for (Map.Entry<String, String> rule : config.getRules().entrySet()) {
                Matcher call = CALL.matcher(rule.getValue().trim());
                Object function = call.matches() && parameters != null ? parameters.get(call.group(1)) : null;
                if (!(function instanceof Class)) {
                    throw new IllegalArgumentException("No import function for the rule of " + rule.getKey() + ": " + rule.getValue());
                }
                ExpressionFunction f = (ExpressionFunction) ((Class<?>) function).getDeclaredConstructor().newInstance();
                f.setDomainContext(domain, null);
                f.setParameters(Arrays.stream(call.group(2).split(",")).map(String::trim).filter(a -> !a.isEmpty())
                        .map(a -> a.startsWith("'") ? new Literal(a.substring(1, a.length() - 1)) : new PathExpression(a))
                        .toArray(Expression[]::new));
                Object value = f.eval(ctx);
                if (value != null) {
                    Values.write(Values.at(ctx, rule.getKey()), value);
                }
            }
        } finally {
            domain.setAttribute("importParams", null);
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
        private final Map<ModelNode, String> refs = new LinkedHashMap<>();

        Reader(ImportResult.Changes changes) {
            this.changes = changes;
        }

        void read(Element element, ModelNode node, ScopeId scope) throws ParseException {
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.item(i).getNodeName();
                if (name.equals("ref")) {
                    refs.put(node, attributes.item(i).getNodeValue());
                } else if (!name.equals("idx") && !name.equals("type")) {
                    node.getInstructions().put(name, attributes.item(i).getNodeValue());
                }
            }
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
                }
                read(e, child, scope.child(name));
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
