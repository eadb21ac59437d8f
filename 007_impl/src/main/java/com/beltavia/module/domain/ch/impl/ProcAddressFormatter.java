/*
 * Address formatter whose format step returns its input string unchanged, adding nothing on top of
 * AbstractAddressFormatter.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.module.domain.ch.format.AbstractAddressFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcAddressFormatter extends AbstractAddressFormatter {

	private static final Logger log = LoggerFactory.getLogger(ProcAddressFormatter.class);

	protected String format(String addrString) {
		return addrString;
	}

}
