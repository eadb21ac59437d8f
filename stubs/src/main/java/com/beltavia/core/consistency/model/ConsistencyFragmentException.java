// Stand-in for the maker's consistency fragment parse exception, which is not available.
package com.beltavia.core.consistency.model;

public class ConsistencyFragmentException extends Exception {

    public ConsistencyFragmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
