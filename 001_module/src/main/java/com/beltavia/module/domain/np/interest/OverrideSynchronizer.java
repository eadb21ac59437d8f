/*
 * Marks calculated target values as overridden when the trigger flag is true, then optionally
 * clears the trigger. process reads trigger, walks every occurrence of the multi-entry target
 * parameter and, for each bound one, flags its ValueParam as overridden if it is calculated and
 * not yet overridden. A finally block resets trigger to null when resetTrigger is configured and
 * true. OverrideParameter defines the three arguments that findArgument and getArguments hand to
 * AbstractProcessor.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverrideSynchronizer extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(OverrideSynchronizer.class);
	public static final String synchronizerName = "override";

	/**
	 * trigger is bidirectional so the processor can write null back to it; target may occur many
	 * times, and only resetTrigger is optional.
	 */
	public static enum OverrideParameter implements ProcessorArgument {
		trigger("trigger", ArgumentNature.BIDI),
		target("target", ArgumentNature.OUTPUT_DIRECT, true, false),
		resetTrigger("resetTrigger", ArgumentNature.INPUT, false, true);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_allowMultipleEntries;
		private final boolean m_optional;
		
		/**
		 * Shorthand for a single-entry, required argument.
		 */
		OverrideParameter(final String value, final ArgumentNature nature) {
			this(value, nature, false, false);
		}

		OverrideParameter(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_allowMultipleEntries = allowMultipleEntries;
			m_optional = optional;
		}
		
		public static OverrideParameter fromValue(final String value) {
        	for(OverrideParameter param : values())  {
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
			return m_allowMultipleEntries;
		};
		
	}    

	public OverrideSynchronizer() {
	}	
	
	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pctx) {
		 if(input == null) {
			 return;
		 }
		
		 // A null or false trigger returns here, before the try block, so the finally reset only
		 // ever runs after a true trigger.
		 if(!Boolean.TRUE.equals(this.getBoolean(context, OverrideParameter.trigger))) {
			 return;
		 }
		
		try {
			 int targets = this.getOccurrenceCount(OverrideParameter.target);
			 for(int i = 0; i < targets; i++) {
				 ParameterOccurrence target = this.getParameterOccurrence(OverrideParameter.target, i);
				 // Unbound occurrences are skipped, and values already overridden are left alone,
				 // so a repeated trigger does not rewrite them.
				 if(target.isBound()) {
					 ValueParam store = target.getValueParameter();
					 if(store.isCalculated(context) && !store.isOverridden(context)) {
						 store.setOverridden(context, true);
					 }					 
				 }
			 }
			
		}
		finally {
			 // Runs even if marking a target throws, so a configured reset still clears the
			 // trigger; when resetTrigger is absent or not true, the trigger stays true.
			 ValueParam resetTrigger = (ValueParam)this.getParameter(OverrideParameter.resetTrigger);
			 if(resetTrigger != null && Boolean.TRUE.equals(resetTrigger.getValue(context))) {
				 this.setValue(context, OverrideParameter.trigger, null);		 
			 }
		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return OverrideParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return OverrideParameter.values();
	}
		    
}
