// Stand-in for the maker's JAXB unmarshaller helper, which is not available: unmarshals a bound type with JAXB, validating against a schema where one is given.
package com.beltavia.core.xml;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

public class JaxbUnmarshaller {

    private final Class<?> type;
    private final Schema schema;

    public JaxbUnmarshaller(Class<?> type, Schema schema) {
        this.type = type;
        this.schema = schema;
    }

    public Object unmarshal(Source source, boolean validate) throws JAXBException, SAXException {
        Unmarshaller unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
        if (validate && schema != null) {
            unmarshaller.setSchema(schema);
        }
        return unmarshaller.unmarshal(source);
    }
}
