// Stand-in for the maker's export configuration loader, which is not available: reads an export <config> document.
package com.beltavia.core.datamodel.export.config.jaxb;

import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;

import org.w3c.dom.Element;

public class ConfigLoader {

    public Config load(InputStream in) throws Exception {
        Element root = XmlRoot.read(in);
        Config config = new Config();
        config.setId(root.getAttribute("id"));
        config.setExportDynamicIndex(Boolean.valueOf(root.getAttribute("exportDynamicIndex")));
        return config;
    }
}
