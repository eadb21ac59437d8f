package com.beltavia.module.domain.ch.format;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.calculation.AddressFormatter;

/**
 * Address formatter whose output lines pass through a module-specific formatting.
 */
public abstract class AbstractAddressFormatter extends AddressFormatter {

	protected abstract String format(String addrString);

	@Override
	protected int appendLine(int line, DomainContext data, String text) {
		return super.appendLine(line, data, format(text));
	}
}
