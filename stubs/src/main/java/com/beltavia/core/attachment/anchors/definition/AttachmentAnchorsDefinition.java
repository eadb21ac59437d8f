// Stand-in for the maker's attachment anchors definition, which is not available: the id of an attachment anchors fragment.
package com.beltavia.core.attachment.anchors.definition;

public class AttachmentAnchorsDefinition {

    private final String id;

    public AttachmentAnchorsDefinition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
