// Stand-in for the maker's XML anchor model reader, which is not available: reads the id of an <anchorsModel> document.
package com.beltavia.core.attachment2.model.xml;

import com.beltavia.core.attachments2.dto.AnchorModelDto;
import com.beltavia.core.attachments2.model.AnchorModelReadException;
import com.beltavia.core.attachments2.model.AnchorModelReader;
import com.beltavia.core.xml.XmlRoot;

import java.io.InputStream;

public class XmlAnchorModelReader implements AnchorModelReader {

    @Override
    public AnchorModelDto read(InputStream in) throws AnchorModelReadException {
        try {
            return new AnchorModelDto(XmlRoot.read(in).getAttribute("id"));
        } catch (Exception e) {
            throw new AnchorModelReadException("Cannot read anchors model", e);
        }
    }
}
