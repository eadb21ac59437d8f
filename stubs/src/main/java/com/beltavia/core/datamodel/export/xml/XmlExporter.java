// Stand-in for the maker's XML exporter, which is not available: writes a declaration as <datamodel><data>...</data></datamodel>,
// the nodes' instructions as attributes, an entry of a secondary list as a ref to its primary entry.
package com.beltavia.core.datamodel.export.xml;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.export.config.jaxb.Config;
import com.beltavia.core.domain.Domain;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XmlExporter {

    public void export(OutputStream out, Domain domain, ModelNode content, Config config, Object filter, Object listener)
            throws IOException {
        boolean withIndex = config == null || !Boolean.FALSE.equals(config.getExportDynamicIndex());
        try {
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, StandardCharsets.UTF_8.name());
            w.writeStartDocument(StandardCharsets.UTF_8.name(), "1.0");
            w.writeStartElement("datamodel");
            w.writeStartElement("data");
            writeInstructions(w, content);
            writeChildren(w, content, withIndex);
            w.writeEndElement();
            w.writeEndElement();
            w.writeEndDocument();
            w.close();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    private void writeChildren(XMLStreamWriter w, ModelNode node, boolean withIndex) throws XMLStreamException {
        Map<String, Integer> indexes = new HashMap<>();
        for (ModelNode child : node.getChildren()) {
            w.writeStartElement(child.getName());
            if (child.isListEntry() && withIndex) {
                w.writeAttribute("idx", String.valueOf(indexes.merge(child.getName(), 1, Integer::sum) - 1));
            }
            if (child.getEntry() != child) {
                w.writeAttribute("ref", child.getEntry().getPath());
            }
            writeInstructions(w, child);
            if (child.getType() != null) {
                w.writeAttribute("type", child.getType());
                if (child.getValue() != null) {
                    w.writeCharacters(format(child.getValue()));
                }
            }
            writeChildren(w, child, withIndex);
            w.writeEndElement();
        }
    }

    /** The node's instructions (the upgrade level, override flags) as attributes of its element. */
    private static void writeInstructions(XMLStreamWriter w, ModelNode node) throws XMLStreamException {
        for (Map.Entry<String, String> instruction : new TreeMap<>(node.getInstructions()).entrySet()) {
            w.writeAttribute(instruction.getKey(), instruction.getValue());
        }
    }

    private static String format(Object value) {
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return String.valueOf(value);
    }
}
