package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.model.DataNode;
import com.beltavia.core.domain.options.DataOptions;
import com.beltavia.core.domain.options.ProfileAwareDataOptions;
import com.beltavia.core.domain.options.ProfileAwareDataOptions.Bit;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringHelper;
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
    	ibanField("ibanField",ParameterNature.BIDI_DIRECT, true, false);
    	
        private final String m_value;
        private final ParameterNature m_nature;
        private final boolean m_optional;
        private final boolean m_multiEntry;

        IbanArgument(String value, ParameterNature nature)
        {
            this(value, nature, false, false);
        }

        IbanArgument(String value, ParameterNature nature, boolean multiEntry, boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_multiEntry = multiEntry;
        }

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
        public ParameterNature getNature()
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
    protected void process(ProcessorContext context, DataNode node, DataOptions option)
    {

        // early exit, when in a profile state
        if (option instanceof ProfileAwareDataOptions && ((ProfileAwareDataOptions) option).isSet(Bit.ACTIVE))
        {
            return;
        }

        if (context != null)
        {
        	// source is a required argument, no validation necessary
        	Object rawIban = context.getTriggerParam().asValueParam().getValue(node);

        	if (rawIban instanceof String) {
        		if (StringHelper.isNotEmpty((String)rawIban)) {
        			// iban is not empty
        			// validate iban
        			if (Boolean.TRUE.equals(IbanValidFunction.isValidIban((String)rawIban))) {
        				// valid
        				// format
        				String iban = FormatIbanFunction.formatIbanGrouped((String)rawIban);
        				if (!iban.equals(rawIban)) {
        					// set parameter with correctly formatted IBAN
        					updateValue(node, IbanArgument.ibanField, iban);       					
        				}
        			}

        		}
        	}
        }
    }
}
