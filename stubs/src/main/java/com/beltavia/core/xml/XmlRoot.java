// Stand-in helper for the maker's fragment readers, which are not available: reads the root element of an XML document.
package com.beltavia.core.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class XmlRoot {

    public static Element read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(in).getDocumentElement();
    }

    /** The root element of the document at the URL, which must carry the given tag. */
    public static Element read(java.net.URL url, String tag) throws Exception {
        try (InputStream in = url.openStream()) {
            Element root = read(in);
            if (!tag.equals(root.getTagName())) {
                throw new IllegalArgumentException("Expected <" + tag + "> but found <" + root.getTagName() + "> in " + url);
            }
            return root;
        }
    }
}
