/*
 * The model function maxDate takes exactly two parameters and returns the later of two dates
 * through DateUtil.max. Any exception while evaluating, such as a parameter that is not a Date, is
 * logged as a warning and the result is null.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DateUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the later of two dates.
 */
public class FuncMaxDate extends AbstractFunction {

	private static final Logger logger = LoggerFactory.getLogger(FuncMaxDate.class);
	
	public static final String NAME = "maxDate";
	
	public FuncMaxDate(){
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		try {
			// Both parameters are evaluated on every call. A non-Date value fails the cast here
			// and falls into the catch.
			return DateUtil.max(
				(Date) getParam(0).eval(context), (Date) getParam(1).eval(context));
		} catch (Exception e) {
			logger.warn("unexpected", e);
		}
		return null;
	}
	
	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public String usage() {
		return "maxDate(value1, value2)";
	}

    /**
     * Mandatory and maximum are both 2, so a call takes exactly two arguments.
     */
    @Override
    public int getMandatoryParams(){
        return 2;
    }
    
    @Override
    public int getMaxParams(){
        return 2;
    }
}
