// Stand-in for the maker's attachment anchors parse exception, which is not available.
package com.beltavia.core.attachment.anchors.definition.model;

public class AttachmentAnchorsFragmentException extends Exception {

    public AttachmentAnchorsFragmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
