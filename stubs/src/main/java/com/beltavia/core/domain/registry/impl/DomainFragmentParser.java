// Stand-in for the maker's domain fragment parser, which is not available: reads id and master flag of a <domain> fragment.
package com.beltavia.core.domain.registry.impl;

import com.beltavia.core.domain.DomainFragment;
import com.beltavia.core.domain.registry.DomainFragmentException;
import com.beltavia.core.xml.XmlRoot;

import java.net.URL;

import org.w3c.dom.Element;

public class DomainFragmentParser {

    public DomainFragment parse(URL url, boolean validate) throws DomainFragmentException {
        try {
            Element root = XmlRoot.read(url, "domain");
            return new DomainFragment(root.getAttribute("id"), Boolean.parseBoolean(root.getAttribute("master")));
        } catch (Exception e) {
            throw new DomainFragmentException("Cannot read domain fragment " + url, e);
        }
    }
}
