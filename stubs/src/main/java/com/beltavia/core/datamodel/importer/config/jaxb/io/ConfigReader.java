// Stand-in for the maker's import configuration reader, which is not available: reads a <config> import-config document.
package com.beltavia.core.datamodel.importer.config.jaxb.io;

import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;

import org.w3c.dom.Element;

public class ConfigReader {

    /** Nothing to prepare: the stand-in reads with the JDK's parser. */
    public void init() {
    }

    public Config read(InputStream in) {
        try {
            Element root = XmlRoot.read(in);
            return "config".equals(root.getTagName()) ? new Config(root.getAttribute("id")) : null;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read import config", e);
        }
    }
}
