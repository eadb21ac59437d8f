package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.Occurrence;
import com.beltavia.core.domain.ChangeOrigin;
import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.data.DataContext;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.Nature;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualCorrections
    extends AbstractProcessor
{
    private static final Logger logger = LoggerFactory.getLogger( ManualCorrections.class.getName() );
    public static final String processorName = "manualCorrections";


    @Override
    protected void process(
        ProcessorContext processorContext, EvaluationContext entryContext, DataContext dataContext )
    {

        ArrayParameter array = getArrayParam( ManualCorrectionsArgument.array );

        // creates a list of array elements to delete (you can't delete them during looping)
        List<Occurrence> list = new ArrayList();

        // search for instances to delete
        for ( Occurrence occurrence : (List<Occurrence>) (List) array.getOccurrences( entryContext ) ) {

            EvaluationContext context = entryContext.forOccurrence( occurrence );
            String id = array.getStringValue( context, ManualCorrectionsArgument.identifier );

            if ( "~SELFEMPLOYMENT#a7aa9ef7-87ed-4515-9856-5fbf2b687f11\u00a6anchorSelfemployed".equals( id ) ) {
                list.add( occurrence );
            }
        }

        // delete found
        for ( Occurrence occurrence : list ) {

            array.deleteOccurrence( entryContext, occurrence, ChangeOrigin.USER );

            logger.info( "--- deleted ---" );

        }

    }


    protected ProcessorArgument findArgument( String name )
        throws IllegalArgumentException
    {
        return ManualCorrectionsArgument.fromValue( name );
    }


    protected ProcessorArgument[] getArguments()
    {
        return ManualCorrectionsArgument.values();
    }


    public static enum ManualCorrectionsArgument implements ProcessorArgument
    {

        array( "array", Nature.INPUT ),

        identifier( "array.identifier", Nature.INPUT );

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_allowMultipleEntries;


        ManualCorrectionsArgument(
            String value,
            Nature nature )
        {
            this( value, nature, false );
        }


        ManualCorrectionsArgument(
            String m_value,
            Nature m_nature,
            boolean m_allowMultipleEntries )
        {
            this.m_value = m_value;
            this.m_nature = m_nature;
            this.m_allowMultipleEntries = m_allowMultipleEntries;
        }


        public static ManualCorrectionsArgument fromValue( String name )
        {
            for ( ManualCorrectionsArgument argument : values() ) {
                if ( argument.m_value.equals( name ) ) {
                    return argument;
                }
            }

            throw new IllegalArgumentException( "Unknown argument name: " + name );
        }


        @Override
        public Nature getNature()
        {
            return m_nature;
        }


        @Override
        public boolean isOptional()
        {
            return false;
        }


        @Override
        public boolean allowMultipleEntries()
        {
            return m_allowMultipleEntries;
        }

    }

}
