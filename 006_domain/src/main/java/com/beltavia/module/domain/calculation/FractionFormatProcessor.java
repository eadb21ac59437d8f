package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ValueEvent.Aspect;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.module.domain.ch.functions.RegexFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         Der Processor nimmt parameterbeschrieben Argumente entgegen, und
 *         formatiert diese Argumente als Bruch gemäß dem regulären Ausdruck.
 */
public class FractionFormatProcessor extends AbstractProcessor
{

    private static final Logger logger = LoggerFactory.getLogger(FractionFormatProcessor.class);
    public static final String PROCESSOR_NAME = "fractionFormatter";

    /**
     * Hier werden Parameterbeschrieben. generell sollten die
     * Parameter mit einem Dot getrennt werden, was erlaubt, das eine Navigation
     * durch nacheinandere Verlinkungen erlaubt wird.
     * 
     * Zusätzlich erlauben die Parameterdefinitionen erweiterte Eigenschaften.
     */
    public static enum FractionArgument implements ProcessorArgument
    {
    	source("source",ArgumentNature.BIDI_DIRECT, true, false),
    	regex("regex",ArgumentNature.INPUT,true,true),
    	defaultValue("defaultValue",ArgumentNature.INPUT,true,true);
    	
        /** name */
        private final String       m_value;
        
        /** Argument nature */
        private final ArgumentNature m_nature;

        
        /** Does the argument allow multiple entries ? */
        private final boolean      m_allowMultipleEntries;

        /** Is the argument optional ?*/
        private final boolean      m_optional;
        
        /**
         * Constructor for enum.
         * 
         * @param value value
         * @param nature nature
         */
        FractionArgument( String value, ArgumentNature nature )
        {
            this( value, nature, false, false );
        }

        /**
         * Constructor for enum.
         * 
         * @param value
         * @param nature
         * @param multiEntry
         * @param optional
         */
        FractionArgument( String value, ArgumentNature nature, boolean multiEntry, boolean optional )
        {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = multiEntry;
            m_optional = optional;
            
        }

        /**
         * Liefert den Enum für einen String.
         * 
         * @param name name
         * @return field
         */
        public static FractionArgument fromName( String name )
        {
            for ( FractionArgument field : values() )
            {
                if ( field.m_value.equals( name ) )
                {
                    return field;
                }
            }
            throw new IllegalArgumentException( "Unknown argument name: " + name );
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#getNature()
         */
        @Override
        public ArgumentNature getNature()
        {
            return m_nature;
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#isOptional()
         */
        @Override
        public boolean isOptional()
        { 
            return m_optional;
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#allowMultipleEntries()
         */
        @Override
        public boolean allowMultipleEntries()
        {
            return m_allowMultipleEntries;
        }
    }

    /**
     * Findet das Argument.
     * 
     * @see AbstractProcessor#findArgument(java.lang.String)
     */
    @Override
    protected ProcessorArgument findArgument( String argument ) throws IllegalArgumentException
    {
        return FractionArgument.fromName( argument );
    }

    /**
     * @see AbstractProcessor#getArguments()
     */
    @Override
    protected ProcessorArgument[] getArguments()
    {
        return FractionArgument.values();
    }

    /**
     * Hier wird der Prozess angestossen. die Parameter werden gelesen, und darauf
     * Algorithmen durchgeführt.
     * 
     * @see AbstractProcessor#process(ProcessorInput, DomainContext,
     *      ProcessingContext)
     */
    @Override
    protected void process( ProcessorInput context, DomainContext node, ProcessingContext option )
    {
    	
    	// early exit, when in a profile state
        if ( option instanceof ValueEvent && ((ValueEvent) option).hasState( Aspect.ACTIVE ) )
        {
            return;
        }
    	
        if ( context != null )
        {
        	// source is a required argument, no validation necessary
        	String source = getStringValue( node, FractionArgument.source);
        	String regex = getStringValue( node, FractionArgument.regex);
        	String defaultValue = getStringValue( node, FractionArgument.defaultValue);
        	
        	if (regex == null) {
        		regex = "(\\s*\\d*\\s*)\\/(\\s*\\d*\\s*)";
        	}
        	if (defaultValue == null) {
        		defaultValue = "1 / 1";
        	}

        	if (!Boolean.TRUE.equals(RegexFunction.regexMatches(source, regex))) {
        		setValue(node, FractionArgument.source, defaultValue);
        	}  
        }
    }
}
