package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.UpdateMode;
import com.beltavia.core.domain.entity.Entity;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.state.ActivityState;
import com.beltavia.core.domain.state.State;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoWaySynchronizer extends AbstractProcessor
{

    private final static Logger       LOG            = LoggerFactory.getLogger(TwoWaySynchronizer.class);

    public final static String        PROCESSOR_NAME = "twoWaySynchronizer";

    public enum TwoWaySynchronizerArgument implements ProcessorParameter
    {
        source("source", Nature.BIDI_DIRECT, true, false), target("target", Nature.BIDI_DIRECT, true, false);

        private final String  m_value;
        private final Nature  m_nature;
        private final boolean m_allowMultipleEntries;

        private final boolean m_optional;

        private TwoWaySynchronizerArgument(final String value, final Nature nature)
        {
            this(value, nature, false, false);
        }

        private TwoWaySynchronizerArgument(final String value, final Nature nature, final boolean allowMultipleEntries, final boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
            m_optional = optional;
        }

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

        public Nature getNature()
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
    protected void execute(final ProcessorContext context, final Entity entity, final State state)
    {
    	if (state instanceof ActivityState) 
		{
			if (((ActivityState) state).hasStatus(
					ActivityState.Status.ACTIVE)) 
			{
				return;
			}
		}
    	
    	if (context == null) 
		{
			return;
		}
    	
        // contains the parameter which have trigered the processor
        final ProcessorParameter currentSelection = context.getTrigger().getParameter();
        final int occurrence = context.getTrigger().getOccurrence();

        final TwoWaySynchronizerArgument targetSelection;
        if (currentSelection == TwoWaySynchronizerArgument.source)
        {
            targetSelection = TwoWaySynchronizerArgument.target;
        }
        else
        {
            targetSelection = TwoWaySynchronizerArgument.source;
        }
        int targetSelectionOccurenceCount = getOccurrenceCount(targetSelection);
        if (occurrence < targetSelectionOccurenceCount)
        {
            // on recupere le binding des parametres
            final ParameterOccurrence targetOccurrence = getParameterOccurrence(targetSelection, occurrence);

            // synchronisation uniquement si le lien est défini
            if (targetOccurrence.isBound())
            {
                // on lit le contenu de l'autre partie
                final Object relatedPartValue = context.getTrigger().eval(entity);

                // on ecrit le meme contenu dans notre partie
                targetOccurrence.getValueParameter().setValue(entity, relatedPartValue, UpdateMode.MODEL);

            }
        }

    }

    @Override
    protected ProcessorParameter parameterForName(final String name) throws IllegalArgumentException
    {
        return TwoWaySynchronizerArgument.fromName(name);
    }

    @Override
    protected ProcessorParameter[] getParameters()
    {
        return TwoWaySynchronizerArgument.values();
    }

}
