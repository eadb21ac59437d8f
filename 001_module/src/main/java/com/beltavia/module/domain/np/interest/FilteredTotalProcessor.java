/*
 * Sums the amounts of the array entries whose property equals the matchingProperty value, and
 * flags whether any matching amount reaches the minimum. process runs only when the first
 * occurrence of active evaluates to TRUE. It walks the entries once and then writes total and
 * hasBigAmounts to the outer context. The Argument enum maps configured names to arguments for
 * findArgument and getArguments.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilteredTotalProcessor extends AbstractProcessor {

	public final static String PROCESSOR_NAME = "filteredTotal";

	private final static Logger logger = LoggerFactory.getLogger(FilteredTotalProcessor.class);

	public enum Argument implements ProcessorArgument {
		
    	active("active", ArgumentNature.INPUT),
    	minimum("minimum", ArgumentNature.INPUT),
    	array("array", ArgumentNature.INPUT),
    	amount("array.amount", ArgumentNature.INPUT),
    	property("array.property", ArgumentNature.INPUT),
    	matchingProperty("matchingProperty", ArgumentNature.INPUT),
    	hasBigAmounts("hasBigAmounts", ArgumentNature.OUTPUT),
    	total("total", ArgumentNature.OUTPUT);
		    	
    	private final String m_value;
    	private final ArgumentNature m_nature;
    	private final boolean m_optional;
    	private final boolean m_list;
    	
    	/**
    	 * In the two-argument form, outputs become optional and inputs required; no argument
    	 * allows multiple entries, because the list flag is always passed as false.
    	 */
    	private Argument(String value, ArgumentNature nature) {
    		this(value, nature, nature == ArgumentNature.OUTPUT);
    	}
    	    	
    	private Argument(String value, ArgumentNature nature, boolean optional) {
    		this(value, nature, optional, false);
    	}
    	
    	private Argument(String value, ArgumentNature nature, boolean optional, boolean list) {
    		this.m_value = value;
    		this.m_nature = nature;
    		this.m_optional = optional;
    		this.m_list = list;
    	}
    	
    	public static Argument fromValue(String v) {
    		for(Argument a : values()) {
    			if(a.m_value.equals(v)) {
    				return a;
    			}
    		}
    		throw new IllegalArgumentException("Unknown argument name: " + v);
    	}
    	
		@Override
		public ArgumentNature getNature() {
			return m_nature;
		}

		@Override
		public boolean isOptional() {
			return m_optional;
		}

		@Override
		public boolean allowMultipleEntries() {
			return m_list;
		}
    }

	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext cc) {
		
		// Without any active occurrence nothing is computed and neither output is written.
		if(getOccurrenceCount(Argument.active) <= 0) {
			return;
		}

		// Only the first active occurrence counts, and a null or FALSE result skips both output
		// writes.
		if(!Boolean.TRUE.equals(getParameterOccurrence(Argument.active, 0).eval(context))) {
			return;
		}
		
		BigDecimal minimum = getBigDecimal(context, Argument.minimum);

		Object base = getValueParam(Argument.matchingProperty).getValue(context);
		
		// Stays null when no entry matches, so a null total is written in that case.
		BigDecimal total = null;
		
		boolean hasBigAmounts = false;
		
		ArrayParam ap = getArrayParam(Argument.array);
		
		for(int i = 0; i < ap.size(context); i++) {
			DomainContext ce = ap.occurrence(context, i);

			Object prop = ap.getValueParam(Argument.property).getValue(ce);
			
	    	// Objects.equals lets a null property match a null matchingProperty. Example: with
	    	// matchingProperty X, entries (X,100),(Y,50),(X,20) and minimum 80, the X amounts 100
	    	// and 20 are added, and hasBigAmounts becomes true because 100 >= 80.
	    	if(Objects.equals(prop, base)) {
	    		BigDecimal a = ap.getDecimal(ce, Argument.amount);
	    		// The comparison is inclusive, so an amount exactly equal to the minimum also sets
	    		// the flag.
	    		if(DecimalMath.compare(a, minimum) >= 0) {
	    			hasBigAmounts = true;
	    		}
	    		total = DecimalMath.add(total, a);
	    	}
		}
		setValue(context, Argument.total, total);
		setValue(context, Argument.hasBigAmounts, hasBigAmounts);

	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return Argument.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return Argument.values();
	}

}
