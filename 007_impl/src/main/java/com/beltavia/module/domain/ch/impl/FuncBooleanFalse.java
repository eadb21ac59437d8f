/*
 * A model function that always evaluates to Boolean.FALSE and reads nothing from its context. The
 * fragment provider registers it under several model names, while getFunctionName still reports
 * booleanFalse.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncBooleanFalse extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(FuncBooleanFalse.class.getName());

	public FuncBooleanFalse() {
	}
	
	public static final String NAME = "booleanFalse";
	
	@Override
	public String getFunctionName() {
		return NAME;
	}
	
	@Override
	public Object eval(DomainContext context) {
		return Boolean.FALSE;
	}

	@Override
	public Collection<ReferenceExpression> getEntityReferences() {
		// Empty, because eval depends on no entity.
		return Collections.emptySet(); 
	}

}
