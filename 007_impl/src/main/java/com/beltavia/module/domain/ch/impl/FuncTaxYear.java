/*
 * Expression function that yields the tax year as a BigDecimal with scale 0, whatever the context
 * holds.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

public class FuncTaxYear extends AbstractFunction {

	public static final String NAME = "taxYear";
	
	public String getFunctionName() {
		return NAME;
	}

	public Object eval(DomainContext context) {
    	// Es wird eine fixe Steuerperiode verwendet
    	int taxYear = 2021;
    	
        return BigDecimal.valueOf((long)taxYear);
	}

	/**
	 * The empty set tells callers that this function depends on no referenced entity values.
	 */
	public Collection<ReferenceExpression> getEntityReferences() {
		return Collections.emptySet();
	}

}
