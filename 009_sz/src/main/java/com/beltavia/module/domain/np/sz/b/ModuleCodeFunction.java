/*
 * An expression function that always evaluates to the constant code "SZ", whatever context it is
 * given, and declares no entity references.
 */
package com.beltavia.module.domain.np.sz.b;

import com.beltavia.core.domain.context.DomainContext;

import java.util.Collection;
import java.util.Collections;

/**
 * 
 * moduleCode() 
 * 
 * returns the canton code "SZ"
 */
public class ModuleCodeFunction extends com.beltavia.core.domain.expression.impl.AbstractFunction {
	public static final String FUNCTION_NAME = "moduleCode";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltavia.core.domain.expression.impl.b#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltavia.core.domain.expression.b#eval(com.beltavia.core.domain.a.a_2)
	 */
	@Override
	public Object eval(DomainContext ctx) {
		// The context is not read, so the result never varies between cases.
		return "SZ";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltavia.core.domain.expression.b#getEntityReferences()
	 */
	@Override
	public Collection<com.beltavia.core.domain.expression.ReferenceExpression> getEntityReferences() {
		// An empty set reports that this expression depends on no fields of the domain.
		return Collections.emptySet();
	}
}
