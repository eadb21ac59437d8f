// Stand-in for the maker's anchor model read exception, which is not available.
package com.beltavia.core.attachments2.model;

public class AnchorModelReadException extends Exception {

    public AnchorModelReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
