/*
 * Keeps an IBAN field in its grouped display form. When the bound value changes, the processor
 * reads it, and if it is a non-empty string that IbanValidFunction accepts, it replaces the value
 * with the result of FormatIbanFunction.formatIbanGrouped. The single IbanArgument entry is what
 * the AbstractProcessor base resolves through findArgument and getArguments. process writes back
 * through setValue on that same argument, so one field is both read and written.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ValueEvent.Aspect;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.ch.functions.FormatIbanFunction;
import com.beltavia.module.domain.ch.functions.IbanValidFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IbanFormatProcessor extends AbstractProcessor
{

    private static final Logger logger = LoggerFactory.getLogger(IbanFormatProcessor.class);
    public static final String PROCESSOR_NAME = "ibanFormatter";

    /**
     * Hier werden Parameterbeschrieben. generell sollten die
     * Parameter mit einem Dot getrennt werden, was erlaubt, das eine Navigation
     * durch nacheinandere Verlinkungen erlaubt wird.
     * 
     * Zusätzlich erlauben die Parameterdefinitionen erweiterte Eigenschaften.
     */
    public static enum IbanArgument implements ProcessorArgument
    {
    	/**
    	 * Bound in both directions so the same field supplies the raw IBAN and receives the
    	 * formatted one. The four-argument constructor takes multiEntry before optional, so this
    	 * entry allows multiple entries and is required.
    	 */
    	ibanField("ibanField",ArgumentNature.BIDI_DIRECT, true, false);
    	
        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_multiEntry;

        /**
         * Shorthand for a single-entry, required argument.
         */
        IbanArgument(String value, ArgumentNature nature)
        {
            this(value, nature, false, false);
        }

        IbanArgument(String value, ArgumentNature nature, boolean multiEntry, boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_multiEntry = multiEntry;
        }

        /**
         * Linear lookup by the configured name string, not by the enum constant name. A null or
         * unknown name ends in IllegalArgumentException.
         */
        public static IbanArgument fromName(String name)
        {
            for (IbanArgument param : values())
            {
                if (param.m_value.equals(name))
                {
                    return param;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        @Override
        public ArgumentNature getNature()
        {
            return m_nature;
        }

        @Override
        public boolean isOptional()
        {
            return m_optional;
        }

        @Override
        public boolean allowMultipleEntries()
        {
            return m_multiEntry;
        }
    }

    @Override
    protected ProcessorArgument findArgument(String argument) throws IllegalArgumentException
    {
        return IbanArgument.fromName(argument);
    }

    @Override
    protected ProcessorArgument[] getArguments()
    {
        return IbanArgument.values();
    }

    @Override
    protected void process(ProcessorInput context, DomainContext node, ProcessingContext option)
    {

        // early exit, when in a profile state
        if (option instanceof ValueEvent && ((ValueEvent) option).hasState(Aspect.ACTIVE))
        {
            return;
        }

        // The value comes from the parameter reported as changed, evaluated against node.
        if (context != null)
        {
        	// source is a required argument, no validation necessary
        	Object rawIban = context.getChangedParameter().getValueParameter().getValue(node);

        	// Non-string values, null and empty strings are left as they are.
        	if (rawIban instanceof String) {
        		// An IBAN for which isValidIban answers anything but TRUE, including null, is kept
        		// exactly as entered.
        		if (StringUtil.isNotEmpty((String)rawIban)) {
        			// iban is not empty
        			// validate iban
        			if (Boolean.TRUE.equals(IbanValidFunction.isValidIban((String)rawIban))) {
        				// valid
        				// format
        				String iban = FormatIbanFunction.formatIbanGrouped((String)rawIban);
        				// Writing only when the grouped form differs leaves an already formatted
        				// value untouched.
        				if (!iban.equals(rawIban)) {
        					// set parameter with correctly formatted IBAN
        					setValue(node, IbanArgument.ibanField, iban);       					
        				}
        			}

        		}
        	}
        }
    }
}
