/*
 * Narrows the inherited tax-municipality enumeration by dropping the codes in
 * EXCLUDED_MUNICIPALITIES. The remaining codes keep the parent's order.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.ch.enumeration.TaxMunicipalityEnumeration;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EnumProvider for tax municipalities.
 *
 * Returns the tax municipalities of the base provider without the excluded
 * municipalities.
 */
public class EnumProviderTaxMunicipalitySZ extends TaxMunicipalityEnumeration {

	@SuppressWarnings("unused")
	private static final Logger LOGGER = LoggerFactory
			.getLogger(EnumProviderTaxMunicipalitySZ.class);

	/**
	 * Values to remove from the parent's list. It holds a single code.
	 */
	private static final Set<String> EXCLUDED_MUNICIPALITIES = Collections
			.singleton("3414");

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.beltavia.module.domain.ch.d.j#getValues(com.beltavia.core
	 * .domain.a.a_2)
	 */
	@Override
	public List<?> getValues(DomainContext ctx) {
		// Each parent value is cast to String, so a non-string value throws ClassCastException.
		// The result is a new list; the parent's list is left as it was.
		return super.getValues(ctx).stream().map(o -> (String) o).filter(e -> !EXCLUDED_MUNICIPALITIES.contains(e))
				.collect(Collectors.toList());
	}
}
