/*
 * Keeps paired date and string parameters in step by writing the converted value of whichever side
 * changed into the matching occurrence on the other side. Both parameters accept multiple entries,
 * and occurrence i of one pairs with occurrence i of the other. process finds the partner by the
 * changed parameter's index and writes only when that occurrence exists and is bound. Conversion
 * uses DateFormat.getDateInstance(), the default-locale date format, in both directions.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoWayDateToStrSynchronizer extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(TwoWayDateToStrSynchronizer.class);
	public static final String synchronizerName = "twoWayDateToStrSynchronizer";
	
	/**
	 * Both sides are multi-entry, required and bidirectional, so either one can be source or
	 * target.
	 */
	public static enum DateStringParameter implements ProcessorArgument {
		date("date", ArgumentNature.BIDI_DIRECT, true, false),
		string("string", ArgumentNature.BIDI_DIRECT, true, false);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_allowMultipleEntries;
		private final boolean m_optional;
		
		DateStringParameter(final String value, final ArgumentNature nature) {
			this(value, nature, false, false);
		}

		DateStringParameter(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_allowMultipleEntries = allowMultipleEntries;
			m_optional = optional;
		}
		
		public static DateStringParameter fromValue(final String value) {
        	for(DateStringParameter param : values())  {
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

	public TwoWayDateToStrSynchronizer() {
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
		// Any changed argument other than date is handled as the string side.
		DateStringParameter otherArg = (arg == DateStringParameter.date) ? DateStringParameter.string : DateStringParameter.date;
		// An index with no partner is ignored; for example index 2 does nothing when string has
		// only occurrences 0 and 1.
		if(index < this.getOccurrenceCount(otherArg)) {
			ParameterOccurrence pocc = this.getParameterOccurrence(otherArg, index);
			if(pocc.isBound()) {
				Object tgtValue = null; 
				if(arg == DateStringParameter.date) {
					Date src = (Date)input.getChangedParameter().eval(context); 
					if(src != null) {
						// Formatted in the default locale's default date style, so the text, like
						// the parsing below, depends on the JVM locale.
						tgtValue = DateFormat.getDateInstance().format(src); 
					}
				}
				else {
					String src = (String)input.getChangedParameter().eval(context);
					// Null or blank text yields a null date, as does text the format cannot parse,
					// since the ParseException is swallowed.
					if(src != null && src.trim().length() > 0) {
						 try {
						  tgtValue = DateFormat.getDateInstance().parse(src);
						 }
						 catch(ParseException e) {}
					}
				}
				// Written even when tgtValue is null, so an empty or unreadable source clears the
				// partner; the write is tagged ValueSource.USER, whereas the other processors in
				// this package write with ValueSource.MODEL.
				pocc.getValueParameter().setValue(context, tgtValue, ValueSource.USER);
			}
		}
		
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return DateStringParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return DateStringParameter.values();
	}
		    
}
