package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.entity.Entity;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.state.ActivityState;
import com.beltavia.core.domain.state.State;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Trunc extends AbstractProcessor
{

    private final static Logger       LOG            = LoggerFactory.getLogger(Trunc.class);

    public final static String        PROCESSOR_NAME = "trunc";

    public enum TruncArgument implements ProcessorParameter
    {
        valueToTrunc("value", Nature.BIDI_DIRECT, false, false), nbDigit("nbDigit", Nature.INPUT, false, false);

        private final String  m_value;
        private final Nature  m_nature;
        private final boolean m_allowMultipleEntries;

        private final boolean m_optional;

        private TruncArgument(final String value, final Nature nature)
        {
            this(value, nature, false, false);
        }

        private TruncArgument(final String value, final Nature nature, final boolean allowMultipleEntries, final boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
            m_optional = optional;
        }

        public static TruncArgument fromName(final String name)
        {
            for (final TruncArgument e : TruncArgument.values())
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
        final BigDecimal value = getDecimalValue(entity, TruncArgument.valueToTrunc);
        double nbDigit = getDecimalValue(entity, TruncArgument.nbDigit).doubleValue();

        double truncValue = 0.0;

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

        if (value != null)
        {
        	if (nbDigit == 0.0)
        	{
        		nbDigit = 1.0;
        	}        	
            double val = value.doubleValue();

            // round down to a multiple of nbDigit
            val = Math.floor(val/nbDigit) * nbDigit;
            
            truncValue = val;
        }

        setParameterValue(entity, TruncArgument.valueToTrunc, Double.valueOf(truncValue));

    }

    @Override
    protected ProcessorParameter parameterForName(final String name) throws IllegalArgumentException
    {
        return TruncArgument.fromName(name);
    }

    @Override
    protected ProcessorParameter[] getParameters()
    {
        return TruncArgument.values();
    }

}
