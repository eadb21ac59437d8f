/*
 * Unchecked wrapper over DomainWrappedException, built from a message with parameters or from a
 * cause.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.module.domain.api.DomainWrappedException;

public class DomainRuntimeException extends DomainWrappedException {
	public DomainRuntimeException(String message, Object... messageParams) {
		super(message, messageParams);
	}

	public DomainRuntimeException(Throwable cause) {
		super(cause);
	}
}
