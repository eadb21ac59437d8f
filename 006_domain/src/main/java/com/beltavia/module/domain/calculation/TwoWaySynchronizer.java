/*
 * Keeps two parameters equal occurrence by occurrence. A change on source occurrence i is copied
 * into target occurrence i, and a change on target is copied back into source. Which side changed
 * is read from the context passed to process. Nothing happens when context is null or when the
 * processing state is a ValueEvent carrying the ACTIVE aspect. The copy is made only if the
 * opposite side has an occurrence at the same index and that occurrence is bound.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoWaySynchronizer extends AbstractProcessor
{

    private final static Logger       LOG            = LoggerFactory.getLogger(TwoWaySynchronizer.class);

    public final static String        PROCESSOR_NAME = "twoWaySynchronizer";

    public enum TwoWaySynchronizerArgument implements ProcessorArgument
    {
        /**
         * Both arguments accept multiple entries and are required; note that the four-argument
         * constructor takes allowMultipleEntries before optional.
         */
        source("source", ArgumentNature.BIDI_DIRECT, true, false), target("target", ArgumentNature.BIDI_DIRECT, true, false);

        private final String  m_value;
        private final ArgumentNature  m_nature;
        private final boolean m_allowMultipleEntries;

        private final boolean m_optional;

        private TwoWaySynchronizerArgument(final String value, final ArgumentNature nature)
        {
            this(value, nature, false, false);
        }

        private TwoWaySynchronizerArgument(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
            m_optional = optional;
        }

        /**
         * Exact, case-sensitive lookup on the configured name; unknown names throw
         * IllegalArgumentException.
         */
        public static TwoWaySynchronizerArgument fromName(final String name)
        {
            for (final TwoWaySynchronizerArgument e : TwoWaySynchronizerArgument.values())
            {
                if (e.m_value.equals(name))
                {
                    return e;
                }
            }

            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        public ArgumentNature getNature()
        {
            return m_nature;
        }

        public boolean isOptional()
        {
            return m_optional;
        }

        public boolean allowMultipleEntries()
        {
            return m_allowMultipleEntries;
        }
    }

    @Override
    protected void process(final ProcessorInput context, final DomainContext entity, final ProcessingContext state)
    {
    	// Only a ValueEvent can stop processing here; other ProcessingContext types go on to the
    	// copy.
    	if (state instanceof ValueEvent) 
		{
			if (((ValueEvent) state).hasState(
					ValueEvent.Aspect.ACTIVE)) 
			{
				return;
			}
		}
    	
    	if (context == null) 
		{
			return;
		}
    	
        // contains the parameter which have trigered the processor
        final ProcessorArgument currentSelection = context.getChangedParameter().getValue();
        final int occurrence = context.getChangedParameter().getIndex();

        final TwoWaySynchronizerArgument targetSelection;
        // Any changed parameter other than source is treated as target, so the value is then
        // written into source.
        if (currentSelection == TwoWaySynchronizerArgument.source)
        {
            targetSelection = TwoWaySynchronizerArgument.target;
        }
        else
        {
            targetSelection = TwoWaySynchronizerArgument.source;
        }
        int targetSelectionOccurenceCount = getOccurrenceCount(targetSelection);
        // Occurrences pair by index: a change on occurrence 2 is copied only if the other side has
        // at least three occurrences, otherwise it is ignored.
        if (occurrence < targetSelectionOccurenceCount)
        {
            // on recupere le binding des parametres
            final ParameterOccurrence targetOccurrence = getParameterOccurrence(targetSelection, occurrence);

            // synchronisation uniquement si le lien est défini
            if (targetOccurrence.isBound())
            {
                // on lit le contenu de l'autre partie
                final Object relatedPartValue = context.getChangedParameter().eval(entity);

                // on ecrit le meme contenu dans notre partie
                targetOccurrence.getValueParameter().setValue(entity, relatedPartValue, ValueSource.MODEL);

            }
        }

    }

    @Override
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException
    {
        return TwoWaySynchronizerArgument.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments()
    {
        return TwoWaySynchronizerArgument.values();
    }

}
