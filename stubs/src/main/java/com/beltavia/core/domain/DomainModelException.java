// Stand-in for the maker's domain model exception, which is not available: a model error with its code and arguments.
package com.beltavia.core.domain;

public class DomainModelException extends RuntimeException {

    private final ErrorCode errorCode;
    private final Object[] arguments;

    public DomainModelException(ErrorCode errorCode, String message, Object[] arguments) {
        super(message);
        this.errorCode = errorCode;
        this.arguments = arguments;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public enum ErrorCode {
        INVALID_SCOPE_ID
    }
}
