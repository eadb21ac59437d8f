package com.beltavia.module.domain.commons;

import com.beltavia.module.domain.api.ModuleException;

public class DomainException extends ModuleException {
	public DomainException(String message, Object... messageParams) {
		super(message, messageParams);
	}

	public DomainException(String message, Throwable cause, Object... messageParams) {
		super(message, cause, messageParams);
	}
}
