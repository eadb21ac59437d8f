/*
 * Unchecked exception type. Each of its constructors passes the message and/or cause straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package com.beltavia.module.domain.ch.importer.transformation.error;

public class TransformationException extends RuntimeException {
    public TransformationException() {
        super();
    }

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransformationException(Throwable cause) {
        super(cause);
    }
}
