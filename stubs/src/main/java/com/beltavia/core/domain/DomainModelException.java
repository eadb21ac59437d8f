// Stand-in for the maker's domain model exception, which is not available: a model error (its code and arguments given as the callers build it).
package com.beltavia.core.domain;

public class DomainModelException extends RuntimeException {

    public DomainModelException(ErrorCode errorCode, String message, Object[] arguments) {
        super(message);
    }

    public enum ErrorCode {
        INVALID_SCOPE_ID
    }
}
