package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.eval.EvalContext;
import com.beltavia.core.domain.expression.EntityReference;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

public class FuncTaxYear extends AbstractFunction {

	public static final String NAME = "taxYear";
	
	public String getFunctionName() {
		return NAME;
	}

	public Object eval(EvalContext context) {
    	// Es wird eine fixe Steuerperiode verwendet
    	int taxYear = 2021;
    	
        return BigDecimal.valueOf((long)taxYear);
	}

	public Collection<EntityReference> getEntityReferences() {
		return Collections.emptySet();
	}

}
