/*
 * Computes each array item's amount as a percentage of the sum of all amounts and writes it into
 * the item's percent field. process first reads and weighs every amount to build the total. It
 * then computes every percentage and stores them all silently. Only after that does it trigger the
 * items whose percent actually changed, so each handler sees the whole array already updated.
 * While those triggers run, the optional activeState output is held at true, and a finally block
 * resets it to false.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates for each array item its amount as a percentage of the sum of all amounts.
 * <p>
 * Negative amounts count as zero unless the amount parameter allows negative values. When the sum is zero, the
 * first item gets 100% and the other items with an amount get 0%.
 * <p>
 * While changed percentages are notified, the optional active state is set to true.
 */
public class PercentageDistribution extends AbstractProcessor
{
	private final static Logger        LOG            = LoggerFactory.getLogger(PercentageDistribution.class);

	public final static String PROCESSOR_NAME               = "percentageDistribution";

	/**
	 * Flag read from the amount parameter; when set, negative amounts keep their value and count
	 * toward the total instead of being weighed as zero.
	 */
	private static final String ALLOW_NEGATIVE_KEY = "allowNegative";

	public enum PercentageDistributionArgument implements ProcessorArgument
	{
	    array("array", ArgumentNature.INPUT),
	    amount("array.amount", ArgumentNature.INPUT),
	    percent("array.percent", ArgumentNature.OUTPUT),
	    activeState("activeState", ArgumentNature.OUTPUT, true);

		private final String		m_value;
		private final ArgumentNature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageDistributionArgument(String fieldName, ArgumentNature nature)
		{
			// Without an explicit flag only OUTPUT arguments are optional, so percent is optional
			// while array and amount are required; no argument accepts multiple entries.
			this(fieldName, nature, (nature == ArgumentNature.OUTPUT), false);
		}

		PercentageDistributionArgument(String fieldName, ArgumentNature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageDistributionArgument(String fieldName, ArgumentNature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

		/**
		 * Exact, case-sensitive match on the configured name; an unknown name throws instead of
		 * returning null.
		 */
		public static PercentageDistributionArgument fromName(String name)
		{
			for (PercentageDistributionArgument e : values())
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
		ArrayParam arrayWrapper = getArrayParam(PercentageDistributionArgument.array);
		ValueParam amountWrapper = arrayWrapper.getValueParam(PercentageDistributionArgument.amount);

		boolean allowNegative = amountWrapper.isFlagSet(ALLOW_NEGATIVE_KEY);

		int tupleSize = arrayWrapper.size(entity);
		BigDecimal itemTotal = null;
		BigDecimal[] weights = new BigDecimal[tupleSize];

		BigDecimal[] percentages = new BigDecimal[tupleSize];

		// compute sum of weights and keep the amounts
		for (int item = 0; item < tupleSize; ++item)
		{
			// A disallowed negative amount gets a zero weight but is left out of the total, and a
			// null amount leaves its weight null. If no item adds to the total, itemTotal stays
			// null, the next block is skipped and every percent is written as null.
			BigDecimal amount = (BigDecimal) amountWrapper.getValue(arrayWrapper.occurrence(entity, item), "exact");
			if (amount != null)
			{
				if (DecimalMath.compare(amount, BigDecimal.ZERO) < 0 && !allowNegative)
				{
					weights[item] = BigDecimal.ZERO;
				}
				else
				{
					weights[item] = amount;
					itemTotal = DecimalMath.add(itemTotal, amount);
				}
			}
		}
		// compute percentage from amounts
		if (itemTotal != null)
		{
			boolean zeroTotal = DecimalMath.compare(itemTotal, BigDecimal.ZERO) == 0;
			for (int item = 0; item < tupleSize; ++item)
			{
				if (zeroTotal)
				{
					// With a zero total no division happens: item 0 gets 100 even when its own
					// amount is null, later items with an amount get 0 and items without one get
					// null, so amounts 0, 0, null give 100, 0, null.
					percentages[item] = (item == 0) ? DecimalMath.HUNDRED : (weights[item] == null ? null : BigDecimal.ZERO);
				}
				else
				{
					// Unrounded share: amounts 1 and 3 give a total of 4, hence 25 and 75.
					percentages[item] = DecimalMath.divide(DecimalMath.multiply(weights[item], DecimalMath.HUNDRED), itemTotal);
				}
			}
		}

		// notify only when something actually changed
		boolean anyChange = false;
		boolean[] changedItems = new boolean[tupleSize];
		for (int item = 0; item < tupleSize; ++item)
		{
			// Written silently so no listener fires mid-update; the returned flag says whether the
			// stored value changed and decides which items are triggered below.
			changedItems[item] = arrayWrapper.setValue(arrayWrapper.occurrence(entity, item), PercentageDistributionArgument.percent, percentages[item], ValueSource.SILENT);
			if (changedItems[item])
			{
				anyChange = true;
			}
		}

		// Set active state to true only if the parameter is set
		// ============================================================
		if (anyChange)
		{
			// activeState is optional, so it is toggled only when at least one occurrence of it is
			// configured.
			boolean activeStateEnable = (getOccurrenceCount(PercentageDistributionArgument.activeState) > 0);

			if (activeStateEnable)
			{
				setValue(entity, PercentageDistributionArgument.activeState, Boolean.TRUE);
			}
			// The finally block resets activeState even if a trigger throws, so it does not stay
			// true after process returns.
			try
			{
				for (int item = 0; item < tupleSize; ++item)
				{
					// trigger the changed item
					if (changedItems[item])
					{
						DomainContext itemEntity = arrayWrapper.occurrence(entity, item);
						arrayWrapper.getValueParam(PercentageDistributionArgument.percent).trigger(itemEntity);
					}
				}
			}
			finally
			{
				// Release state
				// ============================================================
				if (activeStateEnable)
				{
					setValue(entity, PercentageDistributionArgument.activeState, Boolean.FALSE);
				}
			}

		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException
	{
		return PercentageDistributionArgument.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments()
	{
		return PercentageDistributionArgument.values();
	}

}
