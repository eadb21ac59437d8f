// Stand-in for the maker's attachment anchors parser, which is not available: reads the id of an <attachmentAnchors> fragment.
package com.beltavia.core.attachment.anchors.definition.model.parser;

import com.beltavia.core.attachment.anchors.definition.AttachmentAnchorsDefinition;
import com.beltavia.core.attachment.anchors.definition.model.AttachmentAnchorsFragmentException;
import com.beltavia.core.xml.XmlRoot;

import java.net.URL;

public class AttachmentAnchorsFragmentParser {

    public AttachmentAnchorsDefinition parse(URL url, boolean validate) throws AttachmentAnchorsFragmentException {
        try {
            return new AttachmentAnchorsDefinition(XmlRoot.read(url, "attachmentAnchors").getAttribute("id"));
        } catch (Exception e) {
            throw new AttachmentAnchorsFragmentException("Cannot read attachment anchors fragment " + url, e);
        }
    }
}
