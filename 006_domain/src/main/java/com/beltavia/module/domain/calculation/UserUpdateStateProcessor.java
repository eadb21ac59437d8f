package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.UpdateOrigin;
import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.dependency.UpdateSource;
import com.beltavia.core.domain.processor.OccurrenceChange;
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
		input("input", ProcessorArgument.Nature.INPUT, false, true),
		/**
		 * Input parameter.
		 */
		resetInputValues("resetInputValues", ProcessorArgument.Nature.INPUT, true),
		/**
		 * Output parameter.
		 */
		state("state", ProcessorArgument.Nature.OUTPUT);

		private final String m_value;
		private final ProcessorArgument.Nature m_nature;
		private final boolean m_optional;
		private final boolean m_list;

		Argument(String value, ProcessorArgument.Nature nature, boolean optional, boolean list)
		{
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		Argument(String value, ProcessorArgument.Nature nature, boolean optional)
		{
			this(value, nature, optional, false);
		}

		Argument(String value, ProcessorArgument.Nature nature)
		{
			this(value, nature, nature == ProcessorArgument.Nature.OUTPUT, false);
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

		public ProcessorArgument.Nature getNature()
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
	protected void execute(OccurrenceChange oc, EvaluationContext ctx, UpdateSource source)
	{
		if ((oc == null) || (oc.getOccurrence() == null) || (source == null))
		{
			return;
		}

		if ((oc.getOccurrence().getArgument() == Argument.input) &&
		    (source.getOrigin() == UpdateOrigin.USER))
		{
			// Propagates the update anyways.
			String val = oc.getOccurrence().getValueString();

			Object resetInputValues = getArgumentValue(ctx, Argument.resetInputValues);

			if (Boolean.TRUE.equals(resetInputValues))
			{
				// Reset values of multi-occ. override parameters.
				for (int i = 0; i < getOccurrenceCount(Argument.input); i++)
				{
					// Skip this parameter.
					if (!oc.getOccurrence().equals(getParameterOccurrence(Argument.input, i)))
					{
						getParameterOccurrence(Argument.input, i).getValueTarget().setValue(ctx, null, UpdateOrigin.USER);
					}
				}
			}

			setArgumentValue(ctx, Argument.state, val);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ProcessorArgument argumentOf(String argumentName)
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
