/*
 * Unchecked exception whose message is a key, carrying extra argument values, with or without a
 * cause.
 */
package com.beltavia.module.domain.api;

public class DomainArgumentException extends RuntimeException {

    /**
     * Holds the varargs array as received, which is empty when no arguments are passed.
     */
    private final Object[] arguments;

    public DomainArgumentException(String key, Throwable throwable, Object... arguments) {
        super(key, throwable);
        this.arguments = arguments;
    }

    public DomainArgumentException(String key, Object... arguments) {
        super(key);
        this.arguments = arguments;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
