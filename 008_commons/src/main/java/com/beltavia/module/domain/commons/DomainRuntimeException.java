package com.beltavia.module.domain.commons;

import com.beltavia.module.domain.api.ModuleRuntimeException;

public class DomainRuntimeException extends ModuleRuntimeException {
	public DomainRuntimeException(String message, Object... messageParams) {
		super(message, messageParams);
	}

	public DomainRuntimeException(Throwable cause) {
		super(cause);
	}
}
