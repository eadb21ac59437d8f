package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.UpdateMode;
import com.beltavia.core.domain.entity.Entity;
import com.beltavia.core.domain.impl.DecimalEntity;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.ValueParameter;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.state.State;
import com.beltavia.core.util.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PercentageDistributionWithFixRoundDiff extends AbstractProcessor
{
	private final static Logger        LOG            = LoggerFactory.getLogger(PercentageDistributionWithFixRoundDiff.class);

	public final static String PROCESSOR_NAME               = "percentageDistributionWithFixRoundDiff";

	private static final String ALLOW_NEGATIVE_KEY = "allowNegative";

	public enum PercentageDistributionWithFixRoundDiffArgument implements ProcessorParameter
	{
	    array("array", Nature.INPUT),
	    amount("array.amount", Nature.INPUT),
	    percent("array.percent", Nature.OUTPUT),
	    activeState("activeState", Nature.OUTPUT, true);


		private final String		m_value;
		private final Nature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, Nature nature)
		{
			this(fieldName, nature, (nature == Nature.OUTPUT), false);
		}

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, Nature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, Nature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

		public static PercentageDistributionWithFixRoundDiffArgument fromName(String name)
		{
			for (PercentageDistributionWithFixRoundDiffArgument e : values())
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
		ArrayParameter arrayWrapper = getArrayParam(PercentageDistributionWithFixRoundDiffArgument.array);
		ValueParameter amountWrapper = arrayWrapper.getValueParam(PercentageDistributionWithFixRoundDiffArgument.amount);
		ValueParameter percentWrapper = arrayWrapper.getValueParam(PercentageDistributionWithFixRoundDiffArgument.percent);

		boolean allowNegative = amountWrapper.isFlagSet(ALLOW_NEGATIVE_KEY);

		int tupleSize = arrayWrapper.getSize(entity);
		BigDecimal itemTotal = null;
		BigDecimal[] weights = new BigDecimal[tupleSize];

		// remaining difference between 100% and the sum of the rounded percentages
		BigDecimal roundDiff = DecimalUtils.HUNDRED;
		int diffInWhichRowIndex = -1;
		
		BigDecimal[] percentages = new BigDecimal[tupleSize];

		BigDecimal multiplier = ((DecimalEntity) percentWrapper.getEntity()).getRound().getMultiplier();

		// compute sum of weights and keep the amounts
		for (int item = 0; item < tupleSize; ++item)
		{
			BigDecimal amount = (BigDecimal) amountWrapper.getValue(arrayWrapper.getItem(entity, item), "exact");
			if (amount != null)
			{
				if (DecimalUtils.compare(amount, BigDecimal.ZERO) < 0 && !allowNegative)
				{
					weights[item] = BigDecimal.ZERO;
				}
				else
				{
					weights[item] = amount;
					itemTotal = DecimalUtils.add(itemTotal, amount);
				}
			}
		}

		if (itemTotal != null)
		{
			boolean zeroTotal = DecimalUtils.compare(itemTotal, BigDecimal.ZERO) == 0;
			for (int item = 0; item < tupleSize; ++item)
			{
				if (zeroTotal)
				{
					percentages[item] = (item == 0) ? DecimalUtils.HUNDRED : (weights[item] == null ? null : BigDecimal.ZERO);
				}
				else
				{
					// rounded percentage
					BigDecimal value = DecimalUtils.round(DecimalUtils.divide(DecimalUtils.multiply(weights[item], DecimalUtils.HUNDRED), itemTotal), RoundingMode.HALF_UP, multiplier);

					roundDiff = DecimalUtils.subtract(roundDiff, value);
										
					if (diffInWhichRowIndex==-1 && value != null && value.compareTo(BigDecimal.ZERO)!=0)
					{
						diffInWhichRowIndex = item;
					}
					
					percentages[item] = value;
				}
			}

		}
		

		// add the rounding difference to the first non zero percentage
		if (roundDiff != null && roundDiff.compareTo(BigDecimal.ZERO)!=0 && diffInWhichRowIndex != -1)
		{	
			percentages[diffInWhichRowIndex]=DecimalUtils.add(percentages[diffInWhichRowIndex], roundDiff);				
		}		
	
		// notify only when something actually changed
		boolean anyChange = false;
		boolean[] changedItems = new boolean[tupleSize];

		for (int item = 0; item < tupleSize; ++item)
		{
			changedItems[item] = arrayWrapper.setValue(arrayWrapper.getItem(entity, item), PercentageDistributionWithFixRoundDiffArgument.percent, percentages[item], UpdateMode.SILENT);
			if (changedItems[item])
			{
				anyChange = true;
			}
		}

		// Set active state to true only if the parameter is set
		// ============================================================
		if (anyChange)
		{
			boolean activeStateEnable = (getOccurrenceCount(PercentageDistributionWithFixRoundDiffArgument.activeState) > 0);

			if (activeStateEnable)
			{
				setParameterValue(entity, PercentageDistributionWithFixRoundDiffArgument.activeState, Boolean.TRUE);
			}
			try
			{
				for (int item = 0; item < tupleSize; ++item)
				{
					// trigger the changed item
					if (changedItems[item])
					{
						Entity itemEntity = arrayWrapper.getItem(entity, item);
						arrayWrapper.getValueParam(PercentageDistributionWithFixRoundDiffArgument.percent).trigger(itemEntity);
					}
				}
			}
			finally
			{
				// Release state
				// ============================================================
				if (activeStateEnable)
				{
					setParameterValue(entity, PercentageDistributionWithFixRoundDiffArgument.activeState, Boolean.FALSE);
				}
			}

		}
	}

	@Override
	protected ProcessorParameter parameterForName(String name) throws IllegalArgumentException
	{
		return PercentageDistributionWithFixRoundDiffArgument.fromName(name);
	}

	@Override
	protected ProcessorParameter[] getParameters()
	{
		return PercentageDistributionWithFixRoundDiffArgument.values();
	}

}
