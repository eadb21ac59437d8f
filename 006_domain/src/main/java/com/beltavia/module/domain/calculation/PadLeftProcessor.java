/*
 * Left-pads a string argument to a given length with one pad character and writes the result back
 * into that same argument. PadArgument lists the three arguments, and findArgument and
 * getArguments expose them to AbstractProcessor. process reads them with getStringValue and
 * getBigDecimal and stores the result with setValue. Nothing is written while the event is in the
 * ACTIVE state or when no input context is given.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ValueEvent.Aspect;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PadLeftProcessor extends AbstractProcessor
{
    public static enum PadArgument implements ProcessorArgument
    {
        /**
         * BIDI_DIRECT because process both reads this argument and overwrites it with the padded
         * result.
         */
        valueToPad("valueToPad", ArgumentNature.BIDI_DIRECT),
        length("length", ArgumentNature.INPUT),
        pad("pad", ArgumentNature.INPUT);

        /** name */
        private final String       m_value;

        /** Argument nature */
        private final ArgumentNature m_nature;

        /** Is argument optional */
        private final boolean      m_optional;

        /** Does the argument allow multiple entries */
        private final boolean      m_list;

        /**
         * Each constant uses this constructor, so all three arguments are required and take a
         * single entry.
         */
        PadArgument( String value, ArgumentNature nature )
        {
            this( value, nature, false, false );
        }

        /**
         * Constructor for enum.
         * 
         * @param value
         * @param nature
         * @param list
         * @param optional
         */
        PadArgument( String value, ArgumentNature nature, boolean list, boolean optional )
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        /**
         * Matches the name case-sensitively against each constant; an unknown name throws
         * IllegalArgumentException, which findArgument passes on.
         */
        static public PadArgument fromName( String name )
        {
            for ( PadArgument field : values() )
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
            return m_list;
        }
    };

    private static final Logger logger = LoggerFactory.getLogger(PadLeftProcessor.class);

    public static final String PROCESSOR_NAME = "padLeft";

    @Override
    protected void process( ProcessorInput context, DomainContext node, ProcessingContext option )
    {
        // All three arguments are read before the ACTIVE check below, so they are read even when
        // the method then returns without writing.
        String value = getStringValue( node, PadArgument.valueToPad);
        BigDecimal length = getBigDecimal( node, PadArgument.length);
        String pad = getStringValue( node, PadArgument.pad);

        // Starts empty so that a null or empty value, a missing pad or a missing length clears
        // valueToPad instead of leaving it unchanged.
        String newValue = "";
        
        if ( option instanceof ValueEvent && ((ValueEvent) option).hasState( Aspect.ACTIVE ) )
        {
            // early exit, when in a profile state
            return;
        }

        if ( context != null )
        {
            if ( value != null && value.length() > 0 && pad != null && length != null )
            {
                // A pad of the wrong length is only logged; for "ab" padding still happens with
                // 'a', while an empty pad leaves newValue empty.
                if ( pad.length() != 1 )
                {
                    logger.error( "Padding must contain exactly one character." );
                }
                if ( pad.length() > 0 )
                {
                    // With value "42", length 5 and pad "0" the result is "00042"; when the length
                    // is not greater than the value's length, the value comes back unchanged, and
                    // a fractional length such as 5.9 is cut to 5.
                    newValue = StringUtils.leftPad( value, length.intValue(), pad.charAt( 0 ) );
                }
            }
            // update value, either to empty string or with newly calculated value
            setValue( node, PadArgument.valueToPad, newValue );
        }
    }

    @Override
    protected ProcessorArgument findArgument( String argument ) throws IllegalArgumentException
    {
        return PadArgument.fromName( argument );
    }

    @Override
    protected ProcessorArgument[] getArguments()
    {
        return PadArgument.values();
    }
}
