/*
 * Either sums the amounts of an array's items into a total field or splits that total across the
 * items by their percentages. The choice depends on a mode string read each time process runs. In
 * "sum" mode the sum is written into total, and total is triggered only if it changed. In "split"
 * mode each item's share is rounded, the remainder goes to the first item with a non-null share or
 * else to item 0, all shares are stored silently, and then each changed item is triggered. Any
 * other mode, including null, writes nothing.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processor calculates whether:
 * <ul>
 * <li>the sum of the amounts held in an input array,</li>
 * <li>or the split of a total amount using percentage held in an input array. The rounding difference to the total
 * is added to the first non null amount in the array, or to the first item of the array.</li>
 * </ul>
 * 
 * Mode parameter is read as a string. If value is 'sum' then sum, if value is 'split' then split, otherwise nothing
 * is done. Split engine is the same as PercentageSplitTotal processor.
 */
public class PercentageSplitOrSumTotal extends AbstractProcessor
{
	public final static String PROCESSOR_NAME = "percentageSplitOrSumTotal";
	/**
	 * Compared with equals, so mode values are case-sensitive.
	 */
	public static final  String SPLIT_MODE          = "split";
	public static final  String SUM_MODE            = "sum";

	private final static Logger LOG            = LoggerFactory.getLogger(PercentageSplitOrSumTotal.class);

	public enum PercentageSplitOrSumTotalArgument implements ProcessorArgument
	{
	    mode("mode", ArgumentNature.INPUT),
	    total("total", ArgumentNature.BIDI_DIRECT),
	    array("array", ArgumentNature.BIDI_DIRECT),
	    percent("array.percent", ArgumentNature.INPUT),
	    amount("array.amount", ArgumentNature.BIDI_DIRECT);

		private final String		m_value;
		private final ArgumentNature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageSplitOrSumTotalArgument(String fieldName, ArgumentNature nature)
		{
			// No argument here is OUTPUT, so this constructor makes every argument required and
			// none a list.
			this(fieldName, nature, (nature == ArgumentNature.OUTPUT), false);
		}

		PercentageSplitOrSumTotalArgument(String fieldName, ArgumentNature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageSplitOrSumTotalArgument(String fieldName, ArgumentNature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

		/**
		 * Exact, case-sensitive lookup; unknown names throw IllegalArgumentException.
		 */
		public static PercentageSplitOrSumTotalArgument fromName(String name)
		{
			for (PercentageSplitOrSumTotalArgument e : values())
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

		// The constants sit on the left of equals, so a null or unrecognised mode falls through
		// both branches without an exception.
		String calcMode = getStringValue(entity, PercentageSplitOrSumTotalArgument.mode);

		if (SUM_MODE.equals(calcMode))
		{
			applySum(entity);
		}
		else if (SPLIT_MODE.equals(calcMode))
		{
			applySplit(entity);
		}
	}

	private void applySplit(DomainContext entity)
	{
		BigDecimal totalToSplit = getBigDecimal(entity, PercentageSplitOrSumTotalArgument.total);

		ArrayParam arrayWrapper = getArrayParam(PercentageSplitOrSumTotalArgument.array);
		int item = 0;
		int tupleSize = arrayWrapper.size(entity);
		BigDecimal[] amounts = new BigDecimal[tupleSize];

		// remaining difference between the total and the sum of the rounded amounts
		BigDecimal amountSum = totalToSplit;
		int firstNotNullAmountIndex = -1;

		for (; item < tupleSize; ++item)
		{
			DomainContext subEntity = arrayWrapper.occurrence(entity, item);
			// Share is total × percent / 100, using the item's exact percent, rounded half up by
			// DecimalMath.round with a null multiplier.
			BigDecimal amount = DecimalMath.round(DecimalMath.divide(DecimalMath.multiply(totalToSplit, (BigDecimal) arrayWrapper.getValueParam(PercentageSplitOrSumTotalArgument.percent).getValue(subEntity, "exact")), DecimalMath.HUNDRED), RoundingMode.HALF_UP, null);

			// amountSum starts at the total and loses each rounded share. For a total of 10 at
			// 33.33% three times, each share is 3.333; if that rounds to 3.33, the remainder is
			// 0.01 and the first share becomes 3.34.
			amountSum = DecimalMath.subtract(amountSum, amount);
			if (firstNotNullAmountIndex == -1 && amount != null)
			{
				firstNotNullAmountIndex = item;
			}
			amounts[item] = amount;
		}

		// Skipped when the remainder is null or exactly zero.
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
					// Fallback when every share is null: item 0 receives the remainder.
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
			// Written silently so no listener fires until every share is stored; the flag marks
			// items to trigger.
			changedItems[item] = arrayWrapper.setValue(subEntity, PercentageSplitOrSumTotalArgument.amount, amounts[item], ValueSource.SILENT);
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
					// Changed items are triggered in array order, after all amounts are written.
					arrayWrapper.getValueParam(PercentageSplitOrSumTotalArgument.amount).trigger(subEntity);
				}
			}
		}
	}

	/**
	 * Sums each item's amount, read without the exact qualifier used by split. With an empty array
	 * the sum stays null and null is what gets written to total.
	 */
	protected void applySum(DomainContext entity)
	{
		ArrayParam arrayWrapper = getArrayParam(PercentageSplitOrSumTotalArgument.array);
		int item = 0;
		int tupleSize = arrayWrapper.size(entity);
		BigDecimal totalToSum = null;
		for (; item < tupleSize; ++item)
		{
			DomainContext subEntity = arrayWrapper.occurrence(entity, item);
			totalToSum = DecimalMath.add(totalToSum, (BigDecimal) arrayWrapper.getValueParam(PercentageSplitOrSumTotalArgument.amount).getValue(subEntity));
		}

		ValueParam totalWrapper = getValueParam(PercentageSplitOrSumTotalArgument.total);

		boolean change = false;

		// total is triggered only when setValue reports a change, so recomputing an unchanged sum
		// fires nothing.
		if (totalWrapper.setValue(entity, totalToSum, ValueSource.SILENT))
		{
			change = true;
		}
		if (change)
		{
			totalWrapper.trigger(entity);
		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException
	{
		return PercentageSplitOrSumTotalArgument.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments()
	{
		return PercentageSplitOrSumTotalArgument.values();
	}

}
