// Stand-in for the maker's fragment parse exception, which is not available.
package com.beltavia.core.domain.registry;

public class DomainFragmentException extends Exception {

    public DomainFragmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
