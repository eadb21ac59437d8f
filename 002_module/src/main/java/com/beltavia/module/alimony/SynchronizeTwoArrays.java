/*
 * Declares a processor named synchronizeTwoArrays over a target id and value and a source array
 * whose entries carry an id and a value. The nested enum defines these arguments and resolves them
 * by name through findArgument and getArguments.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeTwoArrays
    extends AbstractProcessor
{
    private static final Logger logger = LoggerFactory.getLogger( SynchronizeTwoArrays.class );

    public static final String processorName = "synchronizeTwoArrays";

    public static final String dontClearOption = "dontClear";


    /**
     * The ids are plain inputs. Both value arguments are BIDI_DIRECT, optional and multi-entry, so
     * they may be bound with several occurrences and read or written.
     */
    public static enum SynchronizeTwoArraysArgument implements ProcessorArgument
    {

        targetId( "targetId", ArgumentNature.INPUT ),
        targetValue( "targetValue", ArgumentNature.BIDI_DIRECT, true, true ),

        source( "source", ArgumentNature.INPUT ),
        /**
         * The dotted names make id and value members of the source array argument, while the
         * target arguments stand alone.
         */
        sourceId( "source.id", ArgumentNature.INPUT ),
        sourceValue( "source.value", ArgumentNature.BIDI_DIRECT, true, true ),;

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;


        SynchronizeTwoArraysArgument(
            String value,
            ArgumentNature nature,
            boolean optional,
            boolean list )
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }


        SynchronizeTwoArraysArgument(
            String value,
            ArgumentNature nature,
            boolean optional )
        {
            this( value, nature, optional, false );
        }


        /**
         * Optional only for nature OUTPUT, so the INPUT constants built with this form are
         * required and single-entry.
         */
        SynchronizeTwoArraysArgument(
            String value,
            ArgumentNature nature )
        {
            this( value, nature, nature == ArgumentNature.OUTPUT );
        }


        /**
         * Linear scan with an exact match on the configured name. A null or unknown name ends in
         * IllegalArgumentException.
         */
        public static SynchronizeTwoArraysArgument fromValue( String value )
        {
            for ( SynchronizeTwoArraysArgument argument : values() ) {
                if ( argument.m_value.equals( value ) ) {
                    return argument;
                }
            }

            throw new IllegalArgumentException( "Unknown argument name: " + value );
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
            return m_list;
        }

    }


    @Override
    protected void process(
        ProcessorInput processorContext, DomainContext entryContext, ProcessingContext dataContext )
    {


    }


    /**
     * Resolves a configured name through the enum for AbstractProcessor.
     */
    protected ProcessorArgument findArgument( String name )
        throws IllegalArgumentException
    {
        return SynchronizeTwoArraysArgument.fromValue( name );
    }


    protected ProcessorArgument[] getArguments()
    {
        return SynchronizeTwoArraysArgument.values();
    }

}
