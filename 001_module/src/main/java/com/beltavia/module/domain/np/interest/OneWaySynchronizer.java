/*
 * Copies the source value into the target whenever the source parameter changes, optionally gated
 * by an active flag. process first checks the gate through isActivated and then acts only when the
 * changed parameter reported by ProcessorInput is source. The OneWayParameter enum supplies the
 * argument names, natures and optional flags that findArgument and getArguments hand to
 * AbstractProcessor.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OneWaySynchronizer extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(OneWaySynchronizer.class);
	public static final String synchronizerName = "oneWaySynchronizer";

	/**
	 * Only active is optional; source and target are required, and none of the three accepts
	 * multiple entries.
	 */
	public static enum OneWayParameter implements ProcessorArgument {
		active("active", ArgumentNature.INPUT, true),
		source("source", ArgumentNature.INPUT, false),
		target("target", ArgumentNature.OUTPUT_DIRECT, false);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		
		OneWayParameter(final String value, final ArgumentNature nature, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}
		
		/**
		 * Matching is exact and case-sensitive, so "Source" is not found; any unmatched name,
		 * including null, ends in IllegalArgumentException.
		 */
		public static OneWayParameter fromValue(final String value) {
        	for(OneWayParameter param : values())  {
        		if(param.m_value.equals(value)) {
        			return param;
        		}
        	}
        
			throw new IllegalArgumentException("Unknown argument name: " + value);			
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
		};
		
	}    
	
	
	/**
	 * When no active occurrence is configured the synchronizer is always on; when one is, only a
	 * value equal to Boolean.TRUE enables it, so null or false disables it.
	 */
	private boolean isActivated(DomainContext context) {
		if(getOccurrenceCount(OneWayParameter.active) > 0 && !Boolean.TRUE.equals(this.getBoolean(context, OneWayParameter.active))) {
			return false;
		}
		return true;
	}

	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pctx) {
		 if(input == null) {
			 return;
		 }
		
	     // Skip when an active parameter is configured and not set.
	      if (!isActivated(context)) {
	        return;
	      }
	      
	      // A change of active itself falls through without copying, so switching the flag on does
	      // not copy the current source; only the next source change does.
	      ProcessorArgument arg = input.getChangedParameter().getValue();
	      
	      if(arg == OneWayParameter.source) {
	    	  Object source = getValue(context, OneWayParameter.source); 
	    	  setValue(context, OneWayParameter.target, source);	    	  
	      }
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return OneWayParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return OneWayParameter.values();
	}
		    
}
