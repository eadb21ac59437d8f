/*
 * Unchecked exception pairing a message key with argument values, optionally wrapping a cause;
 * getArguments hands back the stored array itself.
 */
package com.beltavia.module.domain.api;

public class DomainException extends RuntimeException {

    private final Object[] arguments;

    public Object[] getArguments() {
        return arguments;
    }

    public DomainException(String key, Throwable throwable, Object... arguments) {
        super(key, throwable);
        this.arguments = arguments;
    }

    public DomainException(String key, Object... arguments) {
        super(key);
        this.arguments = arguments;
    }
}
