/*
 * Sums the amounts whose paired date falls on or before a cut-off date, for use in expressions as
 * totalPerDate(value(s), date(s), date). The first two arguments are walked in step as parallel
 * sequences, with a lone value treated as a one-element list. The third argument supplies the
 * cut-off.
 */
package com.beltavia.module.domain.np.impl;

import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TotalPerDateFunction extends AbstractFunction {
	
	private static final Logger log = LoggerFactory.getLogger(TotalPerDateFunction.class);
	public static final String NAME = "totalPerDate";
	
	@Override
	protected Object evaluate(final com.beltavia.core.domain.context.DomainContext row) {
		
		final Collection<?> val1 = getValues(row, 0);
		final Collection<?> val2 = getValues(row, 1);
		
		// Amounts and dates are matched by position, so lists of different lengths give null
		// rather than a partial sum.
		if( val1.size() != val2.size() )
			return null;
		
		// A null cut-off includes every entry that has a date.
		final Date date = (Date) getParam(2).eval(row);
		
        // Stays null when no entry qualifies, so empty input or only later dates yield null, not
        // zero.
        BigDecimal result = null;
        final Iterator<?> amountIt = val1.iterator();
        final Iterator<?> dateIt = val2.iterator();
        // sum all amounts whose date is not after the given date
        while(amountIt.hasNext() && dateIt.hasNext() ) {
        	final Date entryDate = (Date) dateIt.next();
        	final BigDecimal amount = (BigDecimal) amountIt.next();
        	// Entries without a date are skipped. With dates d1 before d2, amounts 10 and 5, and a
        	// cut-off between them, only 10 is added; a cut-off equal to d2 adds both. Elements
        	// that are not Date or BigDecimal throw ClassCastException.
        	if( entryDate != null && (date == null || date.compareTo(entryDate) >= 0) )
        		result = DecimalMath.add(result, amount);
        }
		
		return result;
	}
	
    /**
     * A collection is returned as is, one non-null value becomes a one-element list, and null
     * becomes an empty list, so two null arguments give equal sizes and a null result.
     */
    private Collection<?> getValues(final com.beltavia.core.domain.context.DomainContext row, final int index) {
        final Object v = getParam(index).eval(row);
    	if( v instanceof Collection ) {
    		return ((Collection<?>) v);
    	}
    	else if( v != null) {
    		return Collections.singletonList(v);
    	}
    	else {
    		return Collections.emptyList();
    	}
    }
	
	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public String usage() {
		return NAME+"(value(s), date(s), date)";
	}

	/**
	 * Minimum and maximum are both 3, so all three arguments are required.
	 */
	@Override
	protected int getMandatoryParams() {
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

}
