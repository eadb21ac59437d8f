/*
 * Extracts a securities number from a free-text description when a trigger flag is set. process
 * acts only on a change of trigger whose value is true, and only when hasNoSecuritiesNumberInput
 * is true. It picks a regular expression (the configured vnrPattern or the default), finds its
 * first match in detailedDescription, takes the first run of one to eight digits from that match
 * and writes it to securitiesNumber. The finally block resets trigger to null after every trigger
 * change, whether or not a number was found.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrepareSecurityForRecalc extends AbstractProcessor {
	public static final String synchronizerName = "prepareSecurityForRecalc";

	private static final Logger logger = LoggerFactory.getLogger(PrepareSecurityForRecalc.class);

	/**
	 * Default match: the letters VNr, optional whitespace, one to eight digits and at most one
	 * trailing whitespace character; for "Bond VNr 123456 due" the match is "VNr 123456 ".
	 */
	private static Pattern vnrDefaultPattern = Pattern.compile("VNr\\s*\\d{1,8}\\s?");
	
	/**
	 * Applied to the first match to drop the prefix; with the example above it yields "123456".
	 */
	private static Pattern digitsPattern = Pattern.compile("\\d{1,8}");
	    
	public static enum PrepareSecurityParameter implements ProcessorArgument {
		/**
		 * Bidirectional so the finally block can write null back once the trigger has been
		 * handled.
		 */
		trigger("trigger", ArgumentNature.BIDI_DIRECT),
		hasNoSecuritiesNumberInput("hasNoSecuritiesNumberInput", ArgumentNature.INPUT),
		vnrPattern("vnrPattern", ArgumentNature.INPUT, true),
		detailedDescription("detailedDescription", ArgumentNature.INPUT),
		securitiesNumber("securitiesNumber", ArgumentNature.OUTPUT_DIRECT);
		
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		
		PrepareSecurityParameter(final String value, final ArgumentNature nature) {
			this(value, nature, false);
		}

		PrepareSecurityParameter(final String value, final ArgumentNature nature,  final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}
		
		public static PrepareSecurityParameter fromValue(final String value) {
        	for(PrepareSecurityParameter param : values())  {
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

	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pctx) {
		try {
			// A change of any other parameter returns at once; the finally block tests the same
			// condition, so it then resets nothing.
			if(input == null || input.getChangedParameter().getValue() != PrepareSecurityParameter.trigger) {
				 return;
			}
			
			if(!Boolean.TRUE.equals(this.getBoolean(context, PrepareSecurityParameter.trigger))) {
				return;
			}
		
			// One-pass loop, so that break can leave the extraction early while still reaching the
			// finally block.
			do {
					if(Boolean.TRUE.equals(this.getBoolean(context, PrepareSecurityParameter.hasNoSecuritiesNumberInput))) {
							Pattern pattern = vnrDefaultPattern;
				            if (this.getOccurrenceCount(PrepareSecurityParameter.vnrPattern) > 0) {
				                String patternInput = getStringValue(context, PrepareSecurityParameter.vnrPattern);
				                // A blank or uncompilable vnrPattern leaves the default pattern in
				                // place, because the compile error is swallowed.
				                if (patternInput != null && patternInput.trim().length() > 0) {
				                  try {
				                    pattern = Pattern.compile(patternInput);
				                  } catch (Exception ex) {
				                    
				                  }
				                }
				            }
							String detailedDescription = this.getStringValue(context, PrepareSecurityParameter.detailedDescription);
							// A missing description ends the extraction without touching
							// securitiesNumber.
							if(detailedDescription == null) {
									break;
							}
							
							Matcher matcher = pattern.matcher(detailedDescription);
							if(!matcher.find()) {
								break;
							}

							// A custom pattern whose match holds no digits leaves securitiesNumber
							// unchanged; with more than eight digits in a row, only the first
							// eight are taken.
							Matcher digitsMatcher = digitsPattern.matcher(matcher.group());
							if(digitsMatcher.find()) {
								  this.setValue(context, PrepareSecurityParameter.securitiesNumber, digitsMatcher.group());								
							}							
					}
			}
			while(false);
		}
		finally {
			// Reset the trigger once it has been handled
			if(input != null && input.getChangedParameter().getValue() == PrepareSecurityParameter.trigger) {
				this.setValue(input, PrepareSecurityParameter.trigger, null);
			}
		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return PrepareSecurityParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return PrepareSecurityParameter.values();
	}

}
