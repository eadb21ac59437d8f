// Stand-in for the maker's consistency fragment parser, which is not available: reads the id of a <consistencyModel> fragment.
package com.beltavia.core.consistency.model.parser;

import com.beltavia.core.consistency.ConsistencyModel;
import com.beltavia.core.consistency.model.ConsistencyFragmentException;
import com.beltavia.core.xml.XmlRoot;

import java.net.URL;

public class ConsistencyFragmentParser {

    public ConsistencyModel parse(URL url, boolean validate) throws ConsistencyFragmentException {
        try {
            return new ConsistencyModel(XmlRoot.read(url, "consistencyModel").getAttribute("id"));
        } catch (Exception e) {
            throw new ConsistencyFragmentException("Cannot read consistency fragment " + url, e);
        }
    }
}
