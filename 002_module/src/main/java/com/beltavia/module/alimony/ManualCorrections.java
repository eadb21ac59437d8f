/*
 * Removes from an array every entry whose identifier field equals one fixed literal. A first loop
 * reads each entry's identifier and collects the matching refs. A second loop removes those
 * entries by ref with ValueSource.USER and logs each removal. The nested enum declares the array
 * and its identifier member and resolves them by name.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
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
        ProcessorInput processorContext, DomainContext entryContext, ProcessingContext dataContext )
    {

        ArrayParam array = getArrayParam( ManualCorrectionsArgument.array );

        // creates a list of array elements to delete (you can't delete them during looping)
        List<ModelRef> list = new ArrayList();

        // search for instances to delete
        for ( ModelRef occurrence : (List<ModelRef>) (List) array.getEntryRefs( entryContext ) ) {

            DomainContext context = entryContext.getChild( occurrence );
            // getString reads the identifier member for this entry's context.
            String id = array.getString( context, ManualCorrectionsArgument.identifier );

            // The comparison is exact and case-sensitive against the whole literal, escaped
            // character included. Because equals is called on the literal, a null identifier is
            // simply no match.
            if ( "~SELFEMPLOYMENT#a7aa9ef7-87ed-4515-9856-5fbf2b687f11\u00a6anchorSelfemployed".equals( id ) ) {
                list.add( occurrence );
            }
        }

        // delete found
        for ( ModelRef occurrence : list ) {

            // Removal goes by ref rather than by index, so earlier removals cannot shift which
            // entries are hit.
            array.removeEntry( entryContext, occurrence, ValueSource.USER );

            // Logs a fixed message per removed entry, without the identifier.
            logger.info( "--- deleted ---" );

        }

    }


    /**
     * Resolves an argument name for AbstractProcessor. Unknown names throw
     * IllegalArgumentException.
     */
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

        array( "array", ArgumentNature.INPUT ),

        identifier( "array.identifier", ArgumentNature.INPUT );

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_allowMultipleEntries;


        ManualCorrectionsArgument(
            String value,
            ArgumentNature nature )
        {
            // Both constants use this form, so neither allows multiple entries.
            this( value, nature, false );
        }


        ManualCorrectionsArgument(
            String m_value,
            ArgumentNature m_nature,
            boolean m_allowMultipleEntries )
        {
            this.m_value = m_value;
            this.m_nature = m_nature;
            this.m_allowMultipleEntries = m_allowMultipleEntries;
        }


        /**
         * Exact match on the full name, such as array.identifier. A null or unknown name ends in
         * IllegalArgumentException.
         */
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
        public ArgumentNature getNature()
        {
            return m_nature;
        }


        @Override
        public boolean isOptional()
        {
            // Constant false, so both arguments are required.
            return false;
        }


        @Override
        public boolean allowMultipleEntries()
        {
            return m_allowMultipleEntries;
        }

    }

}
