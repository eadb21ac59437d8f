/*
 * Thin subclass of the API DomainException that passes the message, optional cause and message
 * parameters straight to its parent.
 */
package com.beltavia.module.domain.commons;


public class DomainException extends com.beltavia.module.domain.api.DomainException {
	public DomainException(String message, Object... messageParams) {
		super(message, messageParams);
	}

	public DomainException(String message, Throwable cause, Object... messageParams) {
		super(message, cause, messageParams);
	}
}
