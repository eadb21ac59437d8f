/*
 * When the condition argument changes to true, copies each array entry's source value into its
 * target. Each write is made silently, and afterwards the target parameter is triggered for every
 * entry whose write returned true. Occurrences are resolved through the array parameter, and each
 * trigger looks its occurrence up again by index. Changes to any other argument, and unbound
 * changes, are ignored.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionalOneWaySynchronizer extends AbstractProcessor {

	public final static String PROCESSOR_NAME = "conditionalOneWayArrayEntitySynchronizer";

	private final static Logger logger = LoggerFactory.getLogger(ConditionalOneWaySynchronizer.class);

	/**
	 * Each constant maps a configured name, matched by fromValue, to its nature. Only target is
	 * optional, and no argument accepts multiple entries.
	 */
	public enum Argument implements ProcessorArgument {
		condition("condition", ArgumentNature.INPUT),
        array("array", ArgumentNature.INPUT),
		source("array.source", ArgumentNature.INPUT),
		target("array.target", ArgumentNature.OUTPUT, true);
		    	
    	private final String m_value;
    	private final ArgumentNature m_nature;
    	private final boolean m_optional;
    	
    	private Argument(String value, ArgumentNature nature) {
    		this(value, nature, false);
    	}    	
    	
    	private Argument(String value, ArgumentNature nature, boolean optional) {
    		this.m_value = value;
    		this.m_nature = nature;
    		this.m_optional = optional;
    	}
    	
    	/**
    	 * Does a linear search by exact name, so "array" and "array.source" resolve to different
    	 * constants. An unmatched name throws rather than returning null.
    	 */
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
			return false;
		}

    }
	
	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext cc) {
		if(input == null) {
			return;
		}
		if(input.getChangedParameter() != null) {
			if(!input.getChangedParameter().isBound()) {
				return;
			}
		}
		// Only a bound change to the condition argument itself starts a copy. A null changed
		// parameter also returns here.
		if(input.getChangedParameter() == null || input.getChangedParameter().getValue() != Argument.condition) {
			return;
		}

		// A null or false condition copies nothing.
		if(Boolean.TRUE.equals(getBoolean(context, Argument.condition))) {
			
			final ArrayParam ap = getArrayParam(Argument.array);
    		
			int count = ap.size(context);
    		
    		// Holds one flag per entry, all false at first, so entries the loop never reaches are
    		// never triggered.
    		boolean[] changesExpected = new boolean[count];
    		
    		try {
				for(int i = 0; i < count; i++) {

					DomainContext entryCtx = ap.occurrence(context, i);

					Object value = ap.getEntryValue(entryCtx, Argument.source);
					// SILENT holds back notifications until the finally block. That block still
					// triggers the copies that completed even if a later entry throws.
					changesExpected[i] = ap.setValue(entryCtx, Argument.target, value, ValueSource.SILENT);
				}
			} finally {
				for(int i = 0; i < count; i++) {
					if(changesExpected[i] == true) {
						DomainContext entryCtx = ap.occurrence(context, i);
			    		final ValueParam vp = ap.getValueParam(Argument.target);
			    		vp.trigger(entryCtx);
			    	}
			    } 
			}
		} 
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
