/*
 * A model function that reports whether the desktop version flag is on. setDomainContext reads the
 * flag once and caches it, so eval ignores its own context and returns the cached boolean. The
 * desktopVersion domain attribute is tried first, then the desktopVersion entry of an importParams
 * map attribute. Only Boolean.TRUE turns the flag on, so a string "true" or a missing value gives
 * false.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncDesktopVersion extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(FuncDesktopVersion.class.getName());
	public static final String USER_VALUE_NAME = "desktopVersion";

	public FuncDesktopVersion() {
	}

	public static final String NAME = "desktopVersion";

	/**
	 * True if the desktop version flag in the domain context is Boolean.TRUE.
	 */
	private boolean desktopVersionFlag;

	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public Object eval(DomainContext context) {
		// Returns false until setDomainContext has run.
		return desktopVersionFlag;
	}

	@Override
	public Collection<ReferenceExpression> getEntityReferences() {
		return Collections.emptySet();
	}

	@Override
	public void setDomainContext(Domain domainContext, ExpressionContext context) {
		super.setDomainContext(domainContext, context);
		// equals on Boolean.TRUE handles a null result and gives false.
		this.desktopVersionFlag = Boolean.TRUE.equals(readDesktopVersion(domainContext));
	}

	// falls back to the "desktopVersion" entry of the import parameters
	private Object readDesktopVersion(Domain domainContext) {
	    
	    Object value = domainContext.getAttribute(USER_VALUE_NAME);
	    if (value == null) {
		try {
		    // If reading importParams throws, the exception is swallowed and the value stays null.
		    value = domainContext.getAttribute("importParams");
		    if (value instanceof Map) {
			value = ((Map<?, ?>) value).get(USER_VALUE_NAME);
		    }
		} catch (Exception e) {
		    
		}
	    }
	    return value;
	}
}
