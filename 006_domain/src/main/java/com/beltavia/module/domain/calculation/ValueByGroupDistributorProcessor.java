package com.beltavia.module.domain.calculation;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * ExecProcessor that distributes the values of a source array by group, either into destination
 * arrays or, summed up, into destination variables.
 * 
 */
public class ValueByGroupDistributorProcessor extends AbstractProcessor
{
	public final static String VALUE_BY_GROUP_DISTRIBUTOR = "valueByGroupDistributor";

	public static enum Argument implements ProcessorArgument
	{
		/**
		 * Source array.
		 */
		srcArray("srcArray", ProcessorArgument.ArgumentNature.INPUT),
		/**
		 * Group of a source array entry.
		 */
		srcGroup("srcArray.srcGroup", ProcessorArgument.ArgumentNature.INPUT),
		/**
		 * Values of a source array entry.
		 */
		srcVal("srcArray.srcVal", ProcessorArgument.ArgumentNature.INPUT, false, true),
		/**
		 * Destination arrays, one per group.
		 */
		destArray("destArray", ProcessorArgument.ArgumentNature.OUTPUT_DIRECT, false, true),
		/**
		 * Values of a destination array entry.
		 */
		destArrayVal("destArray.destVal", ProcessorArgument.ArgumentNature.OUTPUT_DIRECT, false, true),
		/**
		 * Destination variables receiving the sums of a group.
		 */
		destVal("destVal", ProcessorArgument.ArgumentNature.OUTPUT_DIRECT, false, true);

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
	 * Distributes the rows of the source array by their group. Rows of a group are appended to the
	 * destination array of that group, and their values are summed up into the destination
	 * variables of that group.
	 * 
	 * @param oc
	 *            The event that triggered the distribution.
	 * @param ctx
	 *            'Right-hand-side' domain tree node id.
	 * @param source
	 *            Originating update handler of the event.
	 */
	protected void process(ProcessorInput oc, DomainContext ctx, ProcessingContext source)
	{
		// Get first occurrence of source array
		ArrayParam srcArray = getArrayParam(Argument.srcArray);
		int numberOfSourceValues = srcArray.getOccurrenceCount(Argument.srcVal);

		// Prepare destination array
		int numberOfDestinationAccumulations = getOccurrenceCount(Argument.destArray);

		Map<Integer, List<Object[]>> destinationArrayAccumulations = new HashMap<Integer, List<Object[]>>();

		for (int i = 0; i < numberOfDestinationAccumulations; i++)
		{
			destinationArrayAccumulations.put(i, new ArrayList<Object[]>());
		}

		// Prepare destination variables
		int dstCount = getOccurrenceCount(Argument.destVal);

		Map<String, List<ParameterOccurrence>> dstBasedAccumulations = new HashMap<String, List<ParameterOccurrence>>();
		Map<String, List<Object[]>> varValues = new HashMap<String, List<Object[]>>();

		for (int i = 0; i < dstCount; i++)
		{
			ParameterOccurrence p = getParameterOccurrence(Argument.destVal, i);
			String currentDestKey = p.getValueString();

			if (currentDestKey != null)
			{
				if (!varValues.containsKey(currentDestKey))
				{
					varValues.put(currentDestKey, new ArrayList<Object[]>());
					dstBasedAccumulations.put(currentDestKey, new ArrayList<ParameterOccurrence>());
				}

				dstBasedAccumulations.get(currentDestKey).add(p);
			}
		}

		for (ModelRef srcArrayItem : (List<ModelRef>) (List) srcArray.getEntryRefs(ctx))
		{
			DomainContext arrayItemContext = ctx.getChild(srcArrayItem);

			Object groupName = srcArray.getEntryValue(arrayItemContext, Argument.srcGroup);

			if (groupName == null)
			{
				continue;
			}

			for (int j = 0; j < numberOfDestinationAccumulations; j++)
			{
				if (Objects.equals(groupName, getArrayParamOccurrence(Argument.destArray, j).getValueString()))
				{
					Object[] row = new Object[numberOfSourceValues];

					for (int k = 0; k < numberOfSourceValues; k++)
					{
						row[k] = srcArray.getParameterOccurrence(Argument.srcVal, k).eval(
								arrayItemContext);
					}

					destinationArrayAccumulations.get(j).add(row);

					break;
				}
			}

			// Collect the row for the destination variables of this group
			for (String key : varValues.keySet())
			{
				if (Objects.equals(groupName, key))
				{
					Object[] row = new Object[numberOfSourceValues];

					for (int k = 0; k < numberOfSourceValues; k++)
					{
						row[k] = srcArray.getParameterOccurrence(Argument.srcVal, k).eval(
								arrayItemContext);
					}

					varValues.get(key).add(row);

					break;
				}
			}
		}

		for (int idx = 0; idx < numberOfDestinationAccumulations; idx++)
		{
			fillDestinationArray(getArrayParamOccurrence(Argument.destArray, idx), ctx,
					destinationArrayAccumulations.get(idx));
		}

		for (String key : varValues.keySet())
		{
			applySums(dstBasedAccumulations.get(key), ctx, varValues.get(key));
		}
	}

	/**
	 * Sums up values that should go in a variable.
	 * 
	 * @param destinations
	 * @param ctx
	 * @param values
	 */
	private void applySums(List<ParameterOccurrence> destinations, DomainContext ctx, List<Object[]> values)
	{
		BigDecimal[] sumResult = new BigDecimal[destinations.size()];

		for (int i = 0; i < values.size(); i++)
		{
			Object[] row = values.get(i);

			for (int j = 0; j < sumResult.length && j < row.length; j++)
			{
				if (row[j] instanceof BigDecimal)
				{
					sumResult[j] = DecimalMath.add(sumResult[j], (BigDecimal) row[j]);
				}
			}
		}

		for (int i = 0; i < destinations.size(); i++)
		{
			ParameterOccurrence dst = destinations.get(i);

			if (dst instanceof ValueParam)
			{
				((ValueParam) dst).setValue(ctx, sumResult[i], ValueSource.USER);
			}
		}
	}

	/**
	 * Appends the given rows after the already filled occurrences of the destination array.
	 * 
	 * @param dstArray
	 * @param ctx
	 * @param values
	 */
	private void fillDestinationArray(ArrayParam dstArray, DomainContext ctx, List<Object[]> values)
	{
		int filledOccurrences = 0;

		for (int i = 0; i < dstArray.size(ctx); i++)
		{
			// If not full occurrence, stop
			if (!dstArray.isComplete(ctx.getChild(dstArray.getRef(ctx, i))))
			{
				break;
			}

			filledOccurrences++;
		}

		// Resize to needed number of occurrences
		resizeOccurrences(dstArray, ctx, filledOccurrences + values.size());
		int dstArrayVals = dstArray.getOccurrenceCount(Argument.destArrayVal);

		for (int offset = filledOccurrences, i = 0; offset < dstArray.size(ctx) && i < values.size(); offset++, i++)
		{
			DomainContext actx = ctx.getChild(dstArray.getRef(ctx, offset));
			Object[] row = values.get(i);

			for (int j = 0; j < dstArrayVals && j < row.length; j++)
			{
				ParameterOccurrence exp = dstArray.getParameterOccurrence(Argument.destArrayVal, j);

				if (exp instanceof ValueParam)
				{
					((ValueParam) exp).setValue(actx, row[j], ValueSource.USER);
				}
			}
		}
	}

	/**
	 * Adjust number of occurrences to the given one.
	 * 
	 * @param param
	 * @param ctx
	 * @param to
	 */
	private void resizeOccurrences(ArrayParam param, DomainContext ctx, int to)
	{
		// First expand
		for (int cnt = param.size(ctx); cnt < to; cnt++)
		{
			param.addItem(ctx, cnt, ValueSource.USER);
		}

		// Now remove over the top of maximum number of occurrences
		for (int cnt = param.size(ctx); cnt > to; cnt--)
		{
			param.removeEntry(ctx, cnt - 1, ValueSource.USER);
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
