package com.beltavia.module.alimony;

import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.data.DataContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.Nature;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeTwoArrays
    extends AbstractProcessor
{
    private static final Logger logger = LoggerFactory.getLogger( SynchronizeTwoArrays.class );

    public static final String processorName = "synchronizeTwoArrays";

    public static final String dontClearOption = "dontClear";


    public static enum SynchronizeTwoArraysArgument implements ProcessorArgument
    {

        targetId( "targetId", Nature.INPUT ),
        targetValue( "targetValue", Nature.BIDI_DIRECT, true, true ),

        source( "source", Nature.INPUT ),
        sourceId( "source.id", Nature.INPUT ),
        sourceValue( "source.value", Nature.BIDI_DIRECT, true, true ),;

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_optional;
        private final boolean m_list;


        SynchronizeTwoArraysArgument(
            String value,
            Nature nature,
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
            Nature nature,
            boolean optional )
        {
            this( value, nature, optional, false );
        }


        SynchronizeTwoArraysArgument(
            String value,
            Nature nature )
        {
            this( value, nature, nature == Nature.OUTPUT );
        }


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
        public Nature getNature()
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
        ProcessorContext processorContext, EvaluationContext entryContext, DataContext dataContext )
    {


    }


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
