package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.UpdateMode;
import com.beltavia.core.domain.entity.Entity;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.state.State;
import com.beltavia.core.util.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PercentageSplitTotal extends AbstractProcessor
{
	private final static Logger LOG            = LoggerFactory.getLogger(PercentageSplitTotal.class);

	public final static String PROCESSOR_NAME = "percentageSplitTotal";

	public enum PercentageSplitTotalArgument implements ProcessorParameter
	{
	    total("total", Nature.INPUT),
	    array("array", Nature.INPUT),
	    percent("array.percent", Nature.INPUT),
	    amount("array.amount", Nature.OUTPUT);

		private final String		m_value;
		private final Nature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageSplitTotalArgument(String fieldName, Nature nature)
		{
			this(fieldName, nature, (nature == Nature.OUTPUT), false);
		}

		PercentageSplitTotalArgument(String fieldName, Nature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageSplitTotalArgument(String fieldName, Nature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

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
		public Nature getNature()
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
	protected void execute(ProcessorContext context, Entity entity, State state)
	{
		BigDecimal totalToSplit = getDecimalValue(entity, PercentageSplitTotalArgument.total);

		ArrayParameter arrayWrapper = getArrayParam(PercentageSplitTotalArgument.array);
		int item = 0;
		int tupleSize = arrayWrapper.getSize(entity);
		BigDecimal[] amounts = new BigDecimal[tupleSize];

		// remaining difference between the total and the sum of the rounded amounts
		BigDecimal amountSum = totalToSplit;
		int firstNotNullAmountIndex = -1;

		for (; item < tupleSize; ++item)
		{
			Entity subEntity = arrayWrapper.getItem(entity, item);
			BigDecimal amount = DecimalUtils.round(DecimalUtils.divide(DecimalUtils.multiply(totalToSplit, (BigDecimal) arrayWrapper.getValueParam(PercentageSplitTotalArgument.percent).getValue(subEntity, "exact")), DecimalUtils.HUNDRED), RoundingMode.HALF_UP, null);

			amountSum = DecimalUtils.subtract(amountSum, amount);
			if (firstNotNullAmountIndex == -1 && amount != null)
			{
				firstNotNullAmountIndex = item;
			}
			amounts[item] = amount;
		}

		if (amountSum != null)
		{
			if (amountSum.compareTo(BigDecimal.ZERO) != 0)
			{
				if (firstNotNullAmountIndex != -1)
				{
					amounts[firstNotNullAmountIndex] = DecimalUtils.add(amounts[firstNotNullAmountIndex], amountSum);
				}
				else if (tupleSize > 0)
				{
					amounts[0] = DecimalUtils.add(amounts[0], amountSum);
				}

			}
		}

		// notify only when something actually changed
		boolean anyChange = false;
		boolean[] changedItems = new boolean[tupleSize];
		for (item = 0; item < tupleSize; ++item)
		{
			Entity subEntity = arrayWrapper.getItem(entity, item);
			changedItems[item] = arrayWrapper.setValue(subEntity, PercentageSplitTotalArgument.amount, amounts[item], UpdateMode.SILENT);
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
					Entity subEntity = arrayWrapper.getItem(entity, item);
					arrayWrapper.getValueParam(PercentageSplitTotalArgument.amount).trigger(subEntity);
				}
			}
		}
	}

	@Override
	protected ProcessorParameter parameterForName(String name) throws IllegalArgumentException
	{
		return PercentageSplitTotalArgument.fromName(name);
	}

	@Override
	protected ProcessorParameter[] getParameters()
	{
		return PercentageSplitTotalArgument.values();
	}

}
