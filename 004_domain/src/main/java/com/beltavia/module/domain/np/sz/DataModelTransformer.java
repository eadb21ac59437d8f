/*
 * Reads an XML data file, checks its root element and version, and collects each group into a map
 * keyed by its context text. It then writes the groups back out as a nested datamodel document,
 * and runs that through an XSL stylesheet from the classpath when the resource exists. The StAX
 * parse methods share one event reader. Each is called just after its start tag has been read and
 * consumes events up to and including its own end tag, so the caller resumes right after that
 * element. Writing starts at the group whose context is "{}" and descends through list entries,
 * each entry string being looked up as another group's context id.
 */
package com.beltavia.module.domain.np.sz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts npsz2019 data files into the datamodel format and applies the
 * npsz2019 transformation stylesheet.
 */
public class DataModelTransformer {
  
  private static final Logger LOG = LoggerFactory.getLogger(DataModelTransformer.class);
  
  private static final String DATA = "data";
  private static final String GROUP = "group";
  private static final String CONTEXT = "context";
  private static final String INTEGER = "integer";
  private static final String STRING = "string";
  private static final String TEXT = "text";
  private static final String FLOAT = "float";
  private static final String BOOLEAN = "boolean";
  private static final String DATE = "date";
  private static final String LIST = "list";
  private static final String ENTRY = "entry";
  private static final String VALUE = "value";
  private static final String MAJOR_VERSION = "majorVersion";
  private static final String ACTIVE = "active";
  private static final String ID = "id";

  /**
   * Compared ignoring case with the majorVersion attribute of the first element.
   */
  private static final String MAJOR_VERSION_VALUE = "SZnP2019";

  /**
   * Tags whose elements become data items inside a group; contains() is case sensitive, so only
   * these lower-case spellings are recognised, and parseValue's exact switch relies on that.
   */
  private static final Set<String> TYPE_NAMES = //
      new HashSet<>(Arrays.asList(BOOLEAN, DATE, FLOAT, INTEGER, STRING, TEXT, LIST));
  
  /**
   * Classpath resource; when it cannot be found convert skips the stylesheet step and returns the
   * plain datamodel XML.
   */
  private static final String TRANSFORM_PATH = "com/beltavia/app/SZ/dataImport/npsz2019-data-transform.xsl";
  
  /**
   * Null parameters are replaced by an empty map because transform iterates them directly. Every
   * exception, including the IllegalArgumentException from a bad header, reaches the caller
   * wrapped in a RuntimeException.
   */
  public byte[] convert(byte[] out, Map<String, Object> parameters) {
    try {
      out = serialize(parseGroups(out));
      final URL transformUrl = getClass().getClassLoader().getResource(TRANSFORM_PATH);
      if (transformUrl != null) {
        out = transform(new ByteArrayInputStream(out), transformUrl,
            parameters != null ? parameters : Collections.<String, Object>emptyMap());
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only groups reachable from the "{}" context are written; if that group is absent, writeContext
   * logs a warning and the data element stays empty.
   */
  private byte[] serialize(Map<String, Group> groups) throws XMLStreamException {
    final ByteArrayOutputStream bout = new ByteArrayOutputStream();
    final XMLStreamWriter writer =
        XMLOutputFactory.newInstance().createXMLStreamWriter(bout, StandardCharsets.UTF_8.toString());
    writer.writeStartDocument(StandardCharsets.UTF_8.toString(), "1.0");
    writer.writeStartElement("datamodel");
    writer.writeStartElement(DATA);
    writeContext(writer, groups , "{}");
    writer.writeEndElement();
    writer.writeEndElement();
    writer.writeEndDocument();
    writer.flush();
    writer.close();
    return bout.toByteArray();
  }

  /**
   * A missing id, including a list entry that matches no group's context text, logs a warning and
   * writes nothing, so the caller's wrapper element stays empty.
   */
  private void writeContext(XMLStreamWriter writer, //
      Map<String, Group> groups,
      String id) throws XMLStreamException {
    Group group = groups.get(id);
    if(group == null) {
      LOG.warn("context {} not found", id);
      return;
    }
    writeGroup(writer, groups, group);
  }

  private void writeGroup(XMLStreamWriter writer, //
      Map<String, Group> groups,
      Group group) throws XMLStreamException {
    // An inactive group is dropped together with every group its lists reference, since recursion
    // only happens further down.
    if(!group.isActive()) {
      return;
    }
    List<String> ids = new ArrayList<>();
    for(DataItem item : group.getItems()) {
      ids.add(item.getId());
    }
    // Sorting the ids gives a fixed element order, which the HashMap of items would not.
    Collections.sort(ids);
    for(String id : ids) {
      DataItem item = group.getItem(id);
      if(item.isScalar()) {
        writer.writeStartElement(item.getId());
        if(item.getType() != null) {
          String typeName = null;
          // Example: integer and float both give type="DECIMAL"; boolean, date and string give
          // their enum names upper-cased, so text items also appear as STRING.
          switch(item.getType()) {
          case Integer:
          case Float:
            typeName = "DECIMAL";
            break;
            default:
              typeName = StringUtils.upperCase(item.getType().name());
              break;
          }
          writer.writeAttribute("type", typeName);
        }
        if(item.getValue() != null) {
          writer.writeCharacters(item.getValue().toString());
        }
        writer.writeEndElement();
      } else if(item.isList()) {
        // parseList stores a list item's value as a list of rewritten entry strings.
        List<String> list = (List<String>) item.getValue();
        int idx = 0;
        // Each entry becomes one element named after the list's id, with idx 0, 1, 2 in entry
        // order, holding the referenced group's content.
        for(String idref : list) {
          writer.writeStartElement(item.getId());
          writer.writeAttribute("idx", Integer.toString(idx++));
          writeContext(writer, groups, idref);
          writer.writeEndElement();
        }
      }
    }
  }

  private Map<String, Group> parseGroups(byte[] input) throws XMLStreamException {
    final Map<String, Group> groups = new HashMap<>();
    final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    // the imported data is not trusted: no DTDs and no external entities
    inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    final XMLEventReader reader =
        inputFactory.createXMLEventReader(new ByteArrayInputStream(input));
    // The first start element, whatever its name, is checked once; later start elements skip the
    // header test.
    boolean headNotChecked = true;
    while (reader.hasNext()) {
      final XMLEvent evt = reader.nextEvent();
      switch (evt.getEventType()) {
        case XMLEvent.START_ELEMENT:
          final String tag = evt.asStartElement().getName().getLocalPart();
          if (headNotChecked) {
            if (!DATA.equalsIgnoreCase(tag)) {
              throw new IllegalArgumentException("Sznp2019 data conversion failed. First tag was " //
                  + tag + " instead of " + DATA + ".");
            }
            Attribute majorVersionAtt =
                evt.asStartElement().getAttributeByName(new QName(MAJOR_VERSION));
            // major version is mandatory
            if (majorVersionAtt == null) {
              throw new IllegalArgumentException(
                  "Sznp2019 data conversion failed. Majorversion attribute don't exists.");
            } else if (!MAJOR_VERSION_VALUE.equalsIgnoreCase(majorVersionAtt.getValue())) {
              throw new IllegalArgumentException(
                  "Sznp2019 data conversion failed. Majorversion attribute was "
                      + majorVersionAtt.getValue() + " instead of " + MAJOR_VERSION_VALUE + ".");
            }
            headNotChecked = false;
          }
          // Groups are found at any depth outside another group; parseGroup consumes a group's
          // whole content, so group tags nested inside it are not seen here. A later group with
          // the same context id replaces the earlier one, and a group without a context is stored
          // under a null key.
          if (GROUP.equalsIgnoreCase(tag)) {
            Group group = parseGroup(reader, evt);
            groups.put(group.getId(), group);
          }
          break;
        default:
          break;
      }
    }
    // If the input holds no group, the map is empty and serialize writes an empty data element.
    return groups;
  }

  private Group parseGroup(XMLEventReader reader, XMLEvent evt) throws XMLStreamException {

    final Group group = new Group();
    // The stack holds only names of elements this method does not parse itself, because the
    // context and item parsers consume their own end tags; the stack becoming empty marks the
    // group's own end tag.
    final Stack<String> tagStack = new Stack<>();
    tagStack.add(GROUP);
    while (reader.hasNext()) {
      XMLEvent nevt = reader.nextEvent();
      switch (nevt.getEventType()) {
        case XMLEvent.START_ELEMENT:
          final String tag = nevt.asStartElement().getName().getLocalPart();
          if(CONTEXT.equalsIgnoreCase(tag)) {
            Context context = parseContext(reader, nevt.asStartElement());
            // With more than one context element, the last one sets both the id and the active
            // flag.
            group.setId(context.getValue());
            group.setActive(context.isActive());
          } else if (TYPE_NAMES.contains(tag)) {
            DataItem item = parseItem(reader, nevt.asStartElement());
            group.putItem(item);
          } else {
            tagStack.add(tag);
          }
          break;
        case XMLEvent.END_ELEMENT:
          tagStack.pop();
          if (tagStack.size() == 0) {
            if (GROUP.equalsIgnoreCase(nevt.asEndElement().getName().getLocalPart())) {
              return group;
            } else {
              throw new RuntimeException(String.format("expected </%s>", GROUP));
            }
          }
          break;
        default:
          break;
      }
    }
    // Reached when input ends before the group closes.
    throw new RuntimeException(String.format("expected </%s>", GROUP));
  }

  private Context parseContext(XMLEventReader reader, StartElement start) throws XMLStreamException {
    final Context context = new Context();
    context.setValue(readText(reader, start));
    // Without the attribute the context stays active; with it, Boolean.parseBoolean gives true
    // only for "true" in any case, so "yes" or "1" make the group inactive.
    final String active = getAttribute(start, ACTIVE);
    if (active != null) {
      context.setActive(Boolean.parseBoolean(active));
    }
    return context;
  }

  private DataItem parseItem(XMLEventReader reader, StartElement start) throws XMLStreamException {
    DataItem item = null;
    final String tagName = start.getName().getLocalPart();
    if (LIST.equalsIgnoreCase(tagName)) {
      item = parseList(reader, start);
    } else {
      item = parseValue(reader, start);
    }
    return item;
  }

  private DataItem parseList(XMLEventReader reader, StartElement start) throws XMLStreamException {
    final DataItem item = new DataItem();
    item.setType(ValueType.List);
    item.setId(getAttribute(start, ID));
    final List<String> contextIds = new ArrayList<>();
    item.setValue(contextIds);
    final Stack<String> tagStack = new Stack<>();
    tagStack.add(LIST);
    while (reader.hasNext()) {
      XMLEvent nevt = reader.nextEvent();
      switch (nevt.getEventType()) {
        case XMLEvent.START_ELEMENT:
          if (ENTRY.equalsIgnoreCase(nevt.asStartElement().getName().getLocalPart())) {

            // load value string {list-id=47, dependant-id=b27 }
            final String str = readText(reader, nevt.asStartElement());
            // A malformed entry is skipped: readText has already consumed its end tag, and this
            // break only leaves the switch, so parsing continues with the next event.
            if (!StringUtils.startsWith(str, "{") || !StringUtils.endsWith(str, "}")) {
              LOG.warn("Invalid entry format [{}]", str);
              break;
            }

            // build json-like string {"list-id":47,"dependant-id":b27 }
            final StringBuilder builder = new StringBuilder();
            builder.append("{");
            final String content = str.substring(1, str.length() - 1);
            // Parts are split at each comma plus any following whitespace. Example: "{list-id=47,
            // dependant-id=b27 }" gives parts "list-id=47" and "dependant-id=b27 ", then
            // {"list-id":47,"dependant-id":b27 }; only keys are quoted, and values and the space
            // before the closing brace are kept.
            final String[] names = content.split(",(\\s)*");
            boolean first = true;
            for(String name : names) {
              if (!first) {
                builder.append(",");
              }
              // Splitting at the last '=' lets a key contain '=' but not a value: "a=b=1" gives
              // key "a=b" and value 1.
              final int index = name.lastIndexOf("=");
              if (index < 0) {
                LOG.warn("Invalid entry format [{}]", str);
                // This break leaves only the loop over parts; the string built so far is still
                // closed and added. Example: "{}" has one empty part, so it logs a warning and
                // yields "{}".
                break;
              }
              builder.append("\"");
              builder.append(name.substring(0, index));
              builder.append("\":");
              builder.append(name.substring(index + 1));
              first = false;
            }
            builder.append("}");

            // writeGroup finds the referenced group only when its context text equals this
            // rewritten string exactly.
            contextIds.add(builder.toString());
          } else {
            tagStack.add(nevt.asStartElement().getName().getLocalPart());
          }
          break;
        case XMLEvent.END_ELEMENT:
          tagStack.pop();
          if (tagStack.size() == 0) {
            if (LIST.equalsIgnoreCase(nevt.asEndElement().getName().getLocalPart())) {
              return item;
            } else {
              throw new RuntimeException(String.format("expected </%s>", LIST));
            }
          }
          break;
        default:
          break;
      }
    }
    throw new RuntimeException(String.format("expected </%s>", LIST));
  }

  private DataItem parseValue(XMLEventReader reader, StartElement start) throws XMLStreamException {
    String tagName = start.getName().getLocalPart();
    tagName = StringUtils.defaultIfEmpty(tagName, "");
    final DataItem item = new DataItem();
    ValueType type = null;
    // tagName is always one of TYPE_NAMES other than list, since parseGroup filters with that set
    // and parseItem sends list elsewhere; string and text both map to String.
    switch (tagName) {
      case INTEGER:
        type = ValueType.Integer;
        break;
      case FLOAT:
        type = ValueType.Float;
        break;
      case BOOLEAN:
        type = ValueType.Boolean;
        break;
      case DATE:
        type = ValueType.Date;
        break;
      case STRING:
      case TEXT:
        type = ValueType.String;
        break;
    }
    item.setType(type);
    item.setId(getAttribute(start, ID));
    final Stack<String> tagStack = new Stack<>();
    tagStack.add(tagName);
    while (reader.hasNext()) {
      XMLEvent nevt = reader.nextEvent();
      switch (nevt.getEventType()) {
        case XMLEvent.START_ELEMENT:
          if (VALUE.equalsIgnoreCase(nevt.asStartElement().getName().getLocalPart())) {
            // The value stays the raw text for every type, with no number or date parsing. A later
            // value child replaces an earlier one, and an item without one keeps null and is
            // written as an empty element.
            item.setValue(readText(reader, nevt.asStartElement()));
          } else {
            tagStack.add(nevt.asStartElement().getName().getLocalPart());
          }
          break;
        case XMLEvent.END_ELEMENT:
          tagStack.pop();
          if (tagStack.size() == 0) {
            if (tagName.equalsIgnoreCase(nevt.asEndElement().getName().getLocalPart())) {
              return item;
            } else {
              throw new RuntimeException(String.format("expected </%s>", LIST));
            }
          }
          break;
        default:
          break;
      }
    }
    throw new RuntimeException(String.format("expected </%s>", LIST));
  }

  @SuppressWarnings("unused")
  private Map<String, String> getAttributes(StartElement start) {
    final Map<String, String> values = new HashMap<>();
    Iterator<?> attributes = start.getAttributes();
    while (attributes.hasNext()) {
      Attribute attribute = (Attribute) attributes.next();
      values.put(attribute.getName().getLocalPart(), attribute.getValue());
    }

    return values;
  }

  /**
   * Matches the attribute's local name ignoring case and any prefix, returning the first match or
   * null.
   */
  private String getAttribute(StartElement start, String name) {
    Iterator<?> attributes = start.getAttributes();
    while (attributes.hasNext()) {
      Attribute attribute = (Attribute) attributes.next();
      if (StringUtils.equalsIgnoreCase(name, attribute.getName().getLocalPart())) {
        return attribute.getValue();
      }
    }
    return null;
  }

  /**
   * Collects text up to the matching end tag, which it consumes. Character events that are all
   * whitespace are dropped, while text mixed with spaces keeps them: "<value> 12 </value>" gives "
   * 12 ", and an empty element gives "". A child element, comment or any other event throws, so
   * context, entry and value elements must hold plain text only.
   */
  private String readText(XMLEventReader reader, StartElement start) throws XMLStreamException {
    String end = start.getName().getLocalPart();
    end = StringUtils.defaultIfEmpty(end, "");
    final StringBuilder out = new StringBuilder();

    while (reader.hasNext()) {

      XMLEvent nvet = reader.nextEvent();

      switch (nvet.getEventType()) {
        case XMLEvent.CHARACTERS:
          if (!nvet.asCharacters().isWhiteSpace()) {
            out.append(nvet.asCharacters().getData());
          }
          break;
        case XMLEvent.END_ELEMENT:
          if (end.equalsIgnoreCase(nvet.asEndElement().getName().getLocalPart())) {
            return out.toString();
          } else {
            throw new RuntimeException(String.format("expected </%s>", end));
          }
        default:
          throw new RuntimeException("unexpected event");
      }
    }

    throw new RuntimeException(String.format("expected </%s>", end));

  }
  
  /**
   * parameters must not be null, and each entry is passed to the stylesheet as a parameter. The
   * stylesheet stream is closed by try-with-resources, while the input stream is left to the
   * caller.
   */
  public static byte[] transform(InputStream input, URL xsltUrl, //
      Map<String, Object> parameters) throws IOException, TransformerException {
    StreamSource source = new StreamSource(input);
    try(InputStream in = xsltUrl.openStream()) {
      StreamSource xsltSource = new StreamSource(in);
      Transformer transformer = //
          TransformerFactory.newInstance().newTransformer(xsltSource);
      for(Map.Entry<String, Object> entry : parameters.entrySet()) {
        transformer.setParameter(entry.getKey(), entry.getValue());
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      transformer.transform(source, new StreamResult(out));
      return out.toByteArray();
    }
  }
  
  /**
   * writeGroup upper-cases these names for the type attribute, except Integer and Float, which
   * both become DECIMAL.
   */
  private static enum ValueType {
    Integer,
    Float,
    Boolean,
    Date,
    String,
    List
  }
  
  /**
   * Holds a context element's text and active flag; equality and hash use only the text.
   */
  private static class Context {

    private String value;
    /**
     * Starts true so that a context without an active attribute keeps its group in the output.
     */
    private boolean active = true;
    
    public String getValue() {
      return value;
    }
    public void setValue(String value) {
      this.value = value;
    }
    
    public boolean isActive() {
      return active;
    }
    public void setActive(boolean active) {
      this.active = active;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((value == null) ? 0 : value.hashCode());
      return result;
    }
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null) {
        return false;
      }
      if (getClass() != object.getClass()) {
        return false;
      }
      Context other = (Context) object;
      if (value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!value.equals(other.value)) {
        return false;
      }
      return true;
    }
    @Override
    public String toString() {
      return "Context [value=" + value + ", active=" + active + "]";
    }
    
  }

  /**
   * One typed value or list read from a group; equality and hash use only the id.
   */
  @SuppressWarnings("unused")
  private static class DataItem {
    private String id;
    private ValueType type;
    /**
     * A String for scalar types and a List<String> of rewritten entry strings for List.
     */
    private Object value; 
    
    public String getId() {
      return id;
    }
    public void setId(String id) {
      this.id = id;
    }
    public ValueType getType() {
      return type;
    }
    public void setType(ValueType type) {
      this.type = type;
    }
    public Object getValue() {
      return value;
    }
    public void setValue(Object value) {
      this.value = value;
    }
    
    /**
     * Any non-null type except List; a null type is neither scalar nor list, so writeGroup writes
     * nothing for it.
     */
    public boolean isScalar() {
      return type != null && type != ValueType.List;
    }
    
    public boolean isList() {
      return type == ValueType.List;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
    }
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      DataItem other = (DataItem) obj;
      if (id == null) {
        if (other.id != null) {
          return false;
        }
      } else if (!id.equals(other.id)) {
        return false;
      }
      return true;
    }
    @Override
    public String toString() {
      return "DataItem [id=" + id + ", value=" + value + ", type=" + type + "]";
    }
    
  }
  
  /**
   * The items parsed between one group's tags, with the context text as id and the context's
   * active flag; equality and hash use only the id.
   */
  @SuppressWarnings("unused")
  private static class Group {
    private String id;
    private boolean active = true;
    /**
     * Keyed by item id, so a second item with the same id in one group replaces the first.
     */
    private Map<String, DataItem> items = new HashMap<>();
    
    public String getId() {
      return id;
    }
    public void setId(String id) {
      this.id = id;
    }
    public boolean isActive() {
      return active;
    }
    public void setActive(boolean active) {
      this.active = active;
    }
    
    public DataItem getItem(String id) {
      return items.get(id);
    }
    
    public DataItem putItem(DataItem item) {
      if (item != null) {
        return items.put(item.getId(), item);
      }
      return null;
    }
    
    public Collection<DataItem> getItems() {
      // A read-only view over the map's values rather than a snapshot.
      return Collections.unmodifiableCollection(items.values());
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
    }
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Group other = (Group) obj;
      if (id == null) {
        if (other.id != null) {
          return false;
        }
      } else if (!id.equals(other.id)) {
        return false;
      }
      return true;
    }
    @Override
    public String toString() {
      return "Group [id=" + id + ", active=" + active + "]";
    }
    
  }
}
