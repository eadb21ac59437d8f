// Stand-in for the maker's import configuration reader, which is not available: reads a <config> import-config document,
// its <rule path="/field" value="function('text', /path)"/> elements.
package com.beltavia.core.datamodel.importer.config.jaxb.io;

import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigReader {

    /** Nothing to prepare: the stand-in reads with the JDK's parser. */
    public void init() {
    }

    public Config read(InputStream in) {
        try {
            Element root = XmlRoot.read(in);
            if (!"config".equals(root.getTagName())) {
                return null;
            }
            Config config = new Config(root.getAttribute("id"));
            NodeList rules = root.getElementsByTagName("rule");
            for (int i = 0; i < rules.getLength(); i++) {
                Element rule = (Element) rules.item(i);
                config.getRules().put(rule.getAttribute("path"), rule.getAttribute("value"));
            }
            return config;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read import config", e);
        }
    }
}
