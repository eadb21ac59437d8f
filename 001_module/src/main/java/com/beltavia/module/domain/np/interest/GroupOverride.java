/*
 * Processor that keeps the overridden flags of a group of target parameters in step, but only
 * while its trigger argument holds Boolean.TRUE. When the changed parameter's value is the trigger
 * argument, every target occurrence that is calculated and not yet overridden is marked
 * overridden. For any other change, the targets are checked. If each calculated and overridden
 * target still equals its calculated value, the overridden flag is cleared on every overridden
 * target. Argument names are resolved through the nested GroupParam enum.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupOverride extends AbstractProcessor {
	
	private static final Logger logger = LoggerFactory.getLogger(GroupOverride.class);
	
	
	public static final String PROCESSOR_NAME = "groupOverride";
	
	/**
	 * Arguments of the processor, matched by the name string in m_value. trigger takes one entry
	 * and target takes several, whose occurrences process walks by index. Both are required, since
	 * the optional flag is false for each.
	 */
	public static enum GroupParam implements ProcessorArgument {
		trigger("trigger", ArgumentNature.BIDI),
		target("target", ArgumentNature.BIDI_DIRECT, true, false);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_allowMultipleEntries;
		private final boolean m_optional;
		
		
		GroupParam(String value, ArgumentNature nature) {
			this(value, nature, false, false);
		}
		
		GroupParam(String value, ArgumentNature nature, boolean allowMultipleEntries, boolean optional) {
			m_value = value;
			m_nature = nature;
			m_allowMultipleEntries = allowMultipleEntries;
			m_optional = optional;
		}
		
		/**
		 * Linear search over the constants by their name string. An unknown name throws
		 * IllegalArgumentException instead of returning null.
		 */
		public static GroupParam byArgumentName(final String name) {
			for (final GroupParam p : values()) {
				if (p.m_value.equals(name)) {
					return p;
				}
			}
			
			throw new IllegalArgumentException("Unknown argument name: " + name);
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
		}
	}
	

	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pContext) {
		
		// Nothing is done without a changed parameter, because the branch below depends on which
		// parameter changed.
		if (input == null || input.getChangedParameter() == null) {
			return;
		}
		
		// Both branches run only while the trigger is Boolean.TRUE. A false or null trigger leaves
		// every override flag untouched.
		if (!Boolean.TRUE.equals(getValue(context, GroupParam.trigger))) {
			return;
		}
				
		// prepare occurrence state adjustment
		final int occCount = getOccurrenceCount(GroupParam.target);
		// True when the change came from the trigger argument itself; then the targets get
		// overridden, otherwise the reset check runs.
		final boolean triggersOverrides = GroupParam.trigger.equals(input.getChangedParameter().getValue());
		
		if (!triggersOverrides) {
			
			// check wether reset is allowed -> every overridden value equals its calculated value
			boolean reset = true;
			// Only targets that are both calculated and overridden take part, so any other target
			// cannot block the reset.
			for (int i = 0; i < occCount; i++) {
				final ValueParam state = getParameterOccurrence(GroupParam.target, i).getValueParameter();
				
				if (state.isCalculated(context) && state.isOverridden(context)) {
					final Object overridden = state.getValue(context);
					final Object calculated = state.getValue(context, "calculated-value");
					// Null-safe equality: two nulls count as equal, and one null against a value
					// counts as different.
					final boolean valueEquality = overridden == null && calculated == null ? true : overridden != null ?
							overridden.equals(calculated) : calculated != null && calculated.equals(overridden);
							
					
					if (!valueEquality) {
						reset = false;
						break;
					}
				}
			}
		
			if (reset) {
				// Clears the flag on every overridden target, including targets that are not
				// calculated.
				for (int i = 0; i < occCount; i++) {
					final ValueParam state = getParameterOccurrence(GroupParam.target, i).getValueParameter();
					
					if (state.isOverridden(context)) {
						state.setOverridden(context, false);
					}
				}
			}
			
			return;
		}
		
		// Overrides calculated targets only. Targets already overridden or not calculated are left
		// as they are.
		for (int i = 0; i < occCount; i++) {
			final ValueParam state = getParameterOccurrence(GroupParam.target, i).getValueParameter();
			
			if (state.isCalculated(context) && !state.isOverridden(context)) {
				state.setOverridden(context, true);
			}
		}
	}


	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return GroupParam.byArgumentName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return GroupParam.values();
	}

}
