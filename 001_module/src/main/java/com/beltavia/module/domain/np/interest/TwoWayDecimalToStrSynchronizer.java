/*
 * Keeps paired decimal and string parameters in step by writing the converted value of whichever
 * side changed into the matching occurrence on the other side. Both parameters accept multiple
 * entries, and occurrence i of one pairs with occurrence i of the other. process finds the partner
 * by the changed parameter's index and writes only when that occurrence exists and is bound.
 * Decimals become text through BigDecimal's own string form, and text becomes a decimal through
 * the BigDecimal constructor.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ValueEvent.Aspect;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoWayDecimalToStrSynchronizer extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(TwoWayDecimalToStrSynchronizer.class);
	public static final String synchronizerName = "twoWayDecimalToStrSynchronizer";
	
	/**
	 * Both sides are multi-entry, required and bidirectional, so either one can be source or
	 * target.
	 */
	public static enum DecimalStringParameter implements ProcessorArgument {
		decimal("decimal", ArgumentNature.BIDI_DIRECT, true, false),
		string("string", ArgumentNature.BIDI_DIRECT, true, false);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_allowMultipleEntries;
		private final boolean m_optional;
		
		DecimalStringParameter(final String value, final ArgumentNature nature) {
			this(value, nature, false, false);
		}

		DecimalStringParameter(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_allowMultipleEntries = allowMultipleEntries;
			m_optional = optional;
		}
		
		public static DecimalStringParameter fromValue(final String value) {
        	for(DecimalStringParameter param : values())  {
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

	public TwoWayDecimalToStrSynchronizer() {
	}	
	
	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pctx) {
	      // Skip the calculation if we are in an active processing context.
	      if (pctx instanceof ValueEvent && ((ValueEvent)pctx).hasState(Aspect.ACTIVE)) {
	        return;
	      }
	      
		 if(input == null) {
			 return;
		 }
		ProcessorArgument arg = input.getChangedParameter().getValue(); 
		int index = input.getChangedParameter().getIndex();
		// Any changed argument other than decimal is handled as the string side.
		DecimalStringParameter otherArg = (arg == DecimalStringParameter.decimal) ? DecimalStringParameter.string : DecimalStringParameter.decimal;
		// An index with no partner is ignored; for example index 2 does nothing when string has
		// only occurrences 0 and 1.
		if(index < this.getOccurrenceCount(otherArg)) {
			ParameterOccurrence pocc = this.getParameterOccurrence(otherArg, index);
			if(pocc.isBound()) {
				Object tgtValue = null; 
				if(arg == DecimalStringParameter.decimal) {
					BigDecimal src = (BigDecimal)input.getChangedParameter().eval(context); 
					if(src != null) {
						// String.valueOf uses BigDecimal.toString, which keeps the scale and can
						// give exponent notation: 12.50 stays "12.50", while a value with negative
						// scale such as 1E+3 prints as "1E+3".
						tgtValue = String.valueOf(src); 
					}
				}
				else {
					String src = (String)input.getChangedParameter().eval(context);
					// The trim only decides whether the text is blank; the untrimmed text goes to
					// the constructor, so " 12" with its leading space fails to parse.
					if(src != null && src.trim().length() > 0) {
						 try {
						  // Accepts plain or exponent notation with a dot, e.g. "12.50" keeps
						  // scale 2; text with a comma or grouping fails, and the swallowed
						  // NumberFormatException leaves tgtValue null.
						  tgtValue = new BigDecimal(src);
						 }
						 catch(NumberFormatException e) {}
					}
				}	
				// Written even when tgtValue is null, so an empty or unreadable source clears the
				// partner; the write is tagged ValueSource.USER.
				pocc.getValueParameter().setValue(context, tgtValue, ValueSource.USER);
			}
		}
		
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return DecimalStringParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return DecimalStringParameter.values();
	}
		    
}
