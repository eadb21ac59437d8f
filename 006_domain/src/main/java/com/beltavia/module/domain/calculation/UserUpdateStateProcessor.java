package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ExecProcessor that commits user updates on the output parameter 'state' and refreshing its
 * recalculation state.
 *
 */
public class UserUpdateStateProcessor extends AbstractProcessor
{
	private final static Logger LOGGER = LoggerFactory.getLogger(UserUpdateStateProcessor.class);
	public final static String USER_UPDATE_STATE = "userUpdateState";
	public static enum Argument implements ProcessorArgument
	{
		/**
		 * Input parameter.
		 */
		input("input", ProcessorArgument.ArgumentNature.INPUT, false, true),
		/**
		 * Input parameter.
		 */
		resetInputValues("resetInputValues", ProcessorArgument.ArgumentNature.INPUT, true),
		/**
		 * Output parameter.
		 */
		state("state", ProcessorArgument.ArgumentNature.OUTPUT);

		private final String m_value;
		private final ProcessorArgument.ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_list;

		Argument(String value, ProcessorArgument.ArgumentNature nature, boolean optional, boolean list)
		{
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		Argument(String value, ProcessorArgument.ArgumentNature nature, boolean optional)
		{
			this(value, nature, optional, false);
		}

		Argument(String value, ProcessorArgument.ArgumentNature nature)
		{
			this(value, nature, nature == ProcessorArgument.ArgumentNature.OUTPUT, false);
		}

		public static Argument fromValue(String value)
		{
			for (Argument e : values())
			{
				if (e.m_value.equals(value))
				{
					return e;
				}
			}

			throw new IllegalArgumentException("Unknown argument name: " + value);
		}

		public ProcessorArgument.ArgumentNature getNature()
		{
			return m_nature;
		}

		public boolean isOptional()
		{
			return m_optional;
		}

		public boolean allowMultipleEntries()
		{
			return m_list;
		}
	}

	/**
	 * Propagates user updates from inputs to outputs. It simply propagates the current value of a
	 * single input parameter onto the single output parameter, given that the update source is a
	 * user. If 'resetInputValues' is set, the other input occurrences are cleared.
	 * 
	 * @param oc
	 *            The event that has to be propagated.
	 * @param ctx
	 *            'Right-hand-side' domain tree node id.
	 * @param source
	 *            Originating update handler; may be null; of the event.
	 */
	protected void process(ProcessorInput oc, DomainContext ctx, ProcessingContext source)
	{
		if ((oc == null) || (oc.getChangedParameter() == null) || (source == null))
		{
			return;
		}

		if ((oc.getChangedParameter().getValue() == Argument.input) &&
		    (source.getOrigin() == ValueSource.USER))
		{
			// Propagates the update anyways.
			String val = oc.getChangedParameter().getValueString();

			Object resetInputValues = getValue(ctx, Argument.resetInputValues);

			if (Boolean.TRUE.equals(resetInputValues))
			{
				// Reset values of multi-occ. override parameters.
				for (int i = 0; i < getOccurrenceCount(Argument.input); i++)
				{
					// Skip this parameter.
					if (!oc.getChangedParameter().equals(getParameterOccurrence(Argument.input, i)))
					{
						getParameterOccurrence(Argument.input, i).getValueParameter().setValue(ctx, null, ValueSource.USER);
					}
				}
			}

			setValue(ctx, Argument.state, val);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ProcessorArgument findArgument(String argumentName)
		throws IllegalArgumentException
	{
		return Argument.fromValue(argumentName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ProcessorArgument[] getArguments()
	{
		return Argument.values();
	}
}
