package com.beltavia.module.domain.ch.functions;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters out duplicate values of a 'values'-collection, keeping their order. If
 * the given parameter is no collection, it is returned as a single-element list.
 */
public class UniqueValuesFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(UniqueValuesFunction.class);

	public static final String FUNCTION_NAME = "uniqueValues";

	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(values)";
	}

	/**
	 * @see AbstractFunction#getMandatoryParams()
	 */
	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	/**
	 * @see AbstractFunction#getMaxParams()
	 */
	@Override
	protected int getMaxParams() {
		return 1;
	}

	/**
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {

		Object values = getParam(0).eval(ctx);

		if (values instanceof Collection) {
			LinkedHashSet<Object> unique = new LinkedHashSet<Object>((Collection<?>) values);
			return Arrays.asList(unique.toArray());
		} else {
			return Collections.singletonList(values);
		}
	}

}
