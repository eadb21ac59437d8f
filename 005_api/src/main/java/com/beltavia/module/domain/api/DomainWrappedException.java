/*
 * DomainException subtype built either from a key and arguments or from another throwable, whose
 * message becomes the key.
 */
package com.beltavia.module.domain.api;

public class DomainWrappedException extends DomainException {

    public DomainWrappedException(String key, Object... arguments) {
        super(key, arguments);
    }

    /**
     * The arguments become an empty array, and a throwable without a message gives a null key.
     */
    public DomainWrappedException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

}
