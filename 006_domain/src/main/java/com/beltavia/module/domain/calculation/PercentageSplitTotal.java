/*
 * Splits a total across an array's items according to each item's percent and writes the rounded
 * shares into the items' amount field. Shares are rounded one by one. The difference between the
 * total and their sum goes to the first item with a non-null share, or to item 0 if every share is
 * null, so the stored amounts add up to the total. All amounts are written silently first; then
 * each item whose amount changed is triggered in array order.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PercentageSplitTotal extends AbstractProcessor
{
	private final static Logger LOG            = LoggerFactory.getLogger(PercentageSplitTotal.class);

	public final static String PROCESSOR_NAME = "percentageSplitTotal";

	public enum PercentageSplitTotalArgument implements ProcessorArgument
	{
	    total("total", ArgumentNature.INPUT),
	    array("array", ArgumentNature.INPUT),
	    percent("array.percent", ArgumentNature.INPUT),
	    amount("array.amount", ArgumentNature.OUTPUT);

		private final String		m_value;
		private final ArgumentNature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageSplitTotalArgument(String fieldName, ArgumentNature nature)
		{
			// Only amount is OUTPUT, so it is the only optional argument; none accepts multiple
			// entries.
			this(fieldName, nature, (nature == ArgumentNature.OUTPUT), false);
		}

		PercentageSplitTotalArgument(String fieldName, ArgumentNature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageSplitTotalArgument(String fieldName, ArgumentNature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

		/**
		 * Exact, case-sensitive lookup; unknown names throw IllegalArgumentException.
		 */
		public static PercentageSplitTotalArgument fromName(String name)
		{
			for (PercentageSplitTotalArgument e : values())
			{
				if (e.m_value.equals(name))
				{
					return e;
				}
			}

			throw new IllegalArgumentException("Unknown argument name: " + name);
		}

		@Override
		public ArgumentNature getNature()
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
	protected void process(ProcessorInput context, DomainContext entity, ProcessingContext state)
	{
		BigDecimal totalToSplit = getBigDecimal(entity, PercentageSplitTotalArgument.total);

		ArrayParam arrayWrapper = getArrayParam(PercentageSplitTotalArgument.array);
		int item = 0;
		int tupleSize = arrayWrapper.size(entity);
		BigDecimal[] amounts = new BigDecimal[tupleSize];

		// remaining difference between the total and the sum of the rounded amounts
		BigDecimal amountSum = totalToSplit;
		// Index of the first item with a non-null rounded share; -1 means the remainder falls back
		// to item 0.
		int firstNotNullAmountIndex = -1;

		for (; item < tupleSize; ++item)
		{
			DomainContext subEntity = arrayWrapper.occurrence(entity, item);
			// Share is total × exact percent / 100, rounded half up by DecimalMath.round with a
			// null multiplier. For a total of 10 and 25%, the share is 2.5.
			BigDecimal amount = DecimalMath.round(DecimalMath.divide(DecimalMath.multiply(totalToSplit, (BigDecimal) arrayWrapper.getValueParam(PercentageSplitTotalArgument.percent).getValue(subEntity, "exact")), DecimalMath.HUNDRED), RoundingMode.HALF_UP, null);

			// amountSum starts as the total and ends as the rounding remainder once every share is
			// subtracted.
			amountSum = DecimalMath.subtract(amountSum, amount);
			if (firstNotNullAmountIndex == -1 && amount != null)
			{
				firstNotNullAmountIndex = item;
			}
			amounts[item] = amount;
		}

		// Skipped when the remainder is null or zero, so exact splits keep the shares as rounded.
		if (amountSum != null)
		{
			if (amountSum.compareTo(BigDecimal.ZERO) != 0)
			{
				if (firstNotNullAmountIndex != -1)
				{
					amounts[firstNotNullAmountIndex] = DecimalMath.add(amounts[firstNotNullAmountIndex], amountSum);
				}
				else if (tupleSize > 0)
				{
					amounts[0] = DecimalMath.add(amounts[0], amountSum);
				}

			}
		}

		// notify only when something actually changed
		boolean anyChange = false;
		boolean[] changedItems = new boolean[tupleSize];
		for (item = 0; item < tupleSize; ++item)
		{
			DomainContext subEntity = arrayWrapper.occurrence(entity, item);
			// Silent write; the returned flag marks which items need a trigger afterwards.
			changedItems[item] = arrayWrapper.setValue(subEntity, PercentageSplitTotalArgument.amount, amounts[item], ValueSource.SILENT);
			if (changedItems[item])
			{
				anyChange = true;
			}
		}

		if (anyChange)
		{
			for (item = 0; item < tupleSize; ++item)
			{
				// trigger the changed item
				if (changedItems[item])
				{
					DomainContext subEntity = arrayWrapper.occurrence(entity, item);
					// Triggers run only after every amount is stored, so a handler for one item
					// already sees the other items' new amounts.
					arrayWrapper.getValueParam(PercentageSplitTotalArgument.amount).trigger(subEntity);
				}
			}
		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException
	{
		return PercentageSplitTotalArgument.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments()
	{
		return PercentageSplitTotalArgument.values();
	}

}
