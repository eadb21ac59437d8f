/*
 * The model function messageResource builds a placeholder token from a resource kind, a key and an
 * optional default, rather than looking anything up.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncMessageResource extends AbstractFunction {
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(FuncMessageResource.class);

	public FuncMessageResource() {
	}

	public static final String NAME = "messageResource";

	@Override
	public String getFunctionName() {
		return NAME;
	}

	public String usage(){
		return getFunctionName() + "(resourceKind, resourceKey [, default])";
	}
	
	@Override
	protected final Object evaluate(DomainContext context) {
		String kind = (String) getParam(0).eval(context);
		String key = (String) getParam(1).eval(context);
		// The third parameter is read only when it is given; the maximum is 3.
		String dflt = (getParamCount() > 2) ? (String) getParam(2).eval(context) : null;

		// A null kind or key gives null instead of a token.
		if (kind == null || key == null) {
			return null;
		}
		// Fields are joined by U+00A6 inside double braces. For example, kind tax and key title
		// give {{tax¦title}}, and with default X give {{tax¦title¦X}}. A default that evaluates to
		// null gives the two-field form.
		return String.format(dflt == null ? "{{%s\u00a6%s}}"
				: "{{%s\u00a6%s\u00a6%s}}", kind, key, dflt);
	}

	@Override
    protected int getMandatoryParams(){
        return 2;
    }
    
    @Override
    protected int getMaxParams(){
        return 3;
    }
}
