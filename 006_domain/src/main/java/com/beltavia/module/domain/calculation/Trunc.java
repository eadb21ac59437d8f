/*
 * Snaps a numeric argument down to a multiple of a step and writes the result back into the same
 * argument. The nested enum declares the two arguments with their external names and natures, and
 * findArgument and getArguments expose them to the base processor. process reads both values from
 * the domain context and returns early, writing nothing, for an active value event or a null
 * input. Otherwise it stores the result as a Double, with 0.0 when the value is missing.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Trunc extends AbstractProcessor
{

    private final static Logger       LOG            = LoggerFactory.getLogger(Trunc.class);

    public final static String        PROCESSOR_NAME = "trunc";

    /**
     * Each constant carries the external name that fromName matches, so "value" resolves to
     * valueToTrunc and "nbDigit" to nbDigit; both are single-entry and required.
     */
    public enum TruncArgument implements ProcessorArgument
    {
        valueToTrunc("value", ArgumentNature.BIDI_DIRECT, false, false), nbDigit("nbDigit", ArgumentNature.INPUT, false, false);

        private final String  m_value;
        private final ArgumentNature  m_nature;
        private final boolean m_allowMultipleEntries;

        private final boolean m_optional;

        private TruncArgument(final String value, final ArgumentNature nature)
        {
            this(value, nature, false, false);
        }

        private TruncArgument(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional)
        {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
            m_optional = optional;
        }

        /**
         * Matches on the external name rather than the enum constant name; any name with no match
         * throws IllegalArgumentException instead of returning null.
         */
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
        final BigDecimal value = getBigDecimal(entity, TruncArgument.valueToTrunc);
        final BigDecimal nbDigitValue = getBigDecimal(entity, TruncArgument.nbDigit);
        // A missing step becomes 0.0 here and is then replaced by 1.0 below, so by default the
        // value is truncated to a whole number.
        double nbDigit = nbDigitValue != null ? nbDigitValue.doubleValue() : 0.0;

        double truncValue = 0.0;

		// These early returns leave the argument unchanged, unlike a null value, which still
		// writes 0.0.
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

        if (value != null)
        {
        	// A zero step would make the division below throw ArithmeticException, so it falls
        	// back to 1.
        	if (nbDigit == 0.0)
        	{
        		nbDigit = 1.0;
        	}        	

            // round down to a multiple of nbDigit
            final BigDecimal step = BigDecimal.valueOf(nbDigit);
            // Scale 0 with FLOOR gives the whole number of steps, rounded toward negative
            // infinity. For example, 17.3 with step 5 gives 3.46, floored to 3, times 5 is 15.
            // Likewise, -7.5 with step 2 gives -3.75, floored to -4, so -8.
            double val = value.divide(step, 0, RoundingMode.FLOOR).multiply(step).doubleValue();
            
            truncValue = val;
        }

        // Writes back into the same bidirectional argument it read from.
        setValue(entity, TruncArgument.valueToTrunc, Double.valueOf(truncValue));

    }

    @Override
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException
    {
        return TruncArgument.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments()
    {
        return TruncArgument.values();
    }

}
