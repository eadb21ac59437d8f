/*
 * Computes each array item's share of the summed amounts in percent and rounds each share with the
 * rounding of the percent field. The difference between 100 and the sum of the rounded shares is
 * added to the first item whose share is non-zero, so the stored percentages add up to 100. The
 * flow is to weigh all amounts first, then compute and correct the shares, then store every
 * percent silently. After that only the changed items are triggered, while the optional
 * activeState is held at true. The percent field's entity must be a DecimalEntity, because its
 * round multiplier is read before any item is processed.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.impl.DecimalEntity;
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

public class PercentageDistributionWithFixRoundDiff extends AbstractProcessor
{
	private final static Logger        LOG            = LoggerFactory.getLogger(PercentageDistributionWithFixRoundDiff.class);

	public final static String PROCESSOR_NAME               = "percentageDistributionWithFixRoundDiff";

	/**
	 * Flag read from the amount parameter; when set, negative amounts are kept and summed instead
	 * of being weighed as zero.
	 */
	private static final String ALLOW_NEGATIVE_KEY = "allowNegative";

	public enum PercentageDistributionWithFixRoundDiffArgument implements ProcessorArgument
	{
	    array("array", ArgumentNature.INPUT),
	    amount("array.amount", ArgumentNature.INPUT),
	    percent("array.percent", ArgumentNature.OUTPUT),
	    activeState("activeState", ArgumentNature.OUTPUT, true);


		private final String		m_value;
		private final ArgumentNature		m_nature;
		private final boolean		m_optional;
		private final boolean		m_list;

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, ArgumentNature nature)
		{
			// Only OUTPUT arguments default to optional here, so percent is optional while array
			// and amount are required.
			this(fieldName, nature, (nature == ArgumentNature.OUTPUT), false);
		}

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, ArgumentNature nature, boolean optional)
		{
			this(fieldName, nature, optional, false);
		}

		PercentageDistributionWithFixRoundDiffArgument(String fieldName, ArgumentNature nature, boolean optional, boolean isList)
		{
			m_value = fieldName;
			m_nature = nature;
			m_optional = optional;
			m_list = isList;
		}

		/**
		 * Exact, case-sensitive lookup on the configured name; unknown names throw
		 * IllegalArgumentException.
		 */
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
		ArrayParam arrayWrapper = getArrayParam(PercentageDistributionWithFixRoundDiffArgument.array);
		ValueParam amountWrapper = arrayWrapper.getValueParam(PercentageDistributionWithFixRoundDiffArgument.amount);
		ValueParam percentWrapper = arrayWrapper.getValueParam(PercentageDistributionWithFixRoundDiffArgument.percent);

		boolean allowNegative = amountWrapper.isFlagSet(ALLOW_NEGATIVE_KEY);

		int tupleSize = arrayWrapper.size(entity);
		BigDecimal itemTotal = null;
		BigDecimal[] weights = new BigDecimal[tupleSize];

		// remaining difference between 100% and the sum of the rounded percentages
		BigDecimal roundDiff = DecimalMath.HUNDRED;
		// Index of the first item with a non-zero rounded percentage; it stays -1 when no item can
		// absorb the rounding gap, and then no correction is applied.
		int diffInWhichRowIndex = -1;
		
		BigDecimal[] percentages = new BigDecimal[tupleSize];

		// The cast throws ClassCastException if the percent field is not a DecimalEntity; the
		// multiplier is passed to every DecimalMath.round call so all shares use the field's
		// rounding.
		BigDecimal multiplier = ((DecimalEntity) percentWrapper.getEntity()).getRound().getMultiplier();

		// compute sum of weights and keep the amounts
		for (int item = 0; item < tupleSize; ++item)
		{
			BigDecimal amount = (BigDecimal) amountWrapper.getValue(arrayWrapper.occurrence(entity, item), "exact");
			if (amount != null)
			{
				// A disallowed negative amount gets weight zero and is not summed; a null amount
				// leaves its weight null and is not summed either.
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

		if (itemTotal != null)
		{
			boolean zeroTotal = DecimalMath.compare(itemTotal, BigDecimal.ZERO) == 0;
			for (int item = 0; item < tupleSize; ++item)
			{
				if (zeroTotal)
				{
					// Zero-total case: item 0 gets 100, others 0 or null. roundDiff and
					// diffInWhichRowIndex are not touched, so no correction follows.
					percentages[item] = (item == 0) ? DecimalMath.HUNDRED : (weights[item] == null ? null : BigDecimal.ZERO);
				}
				else
				{
					// rounded percentage
					BigDecimal value = DecimalMath.round(DecimalMath.divide(DecimalMath.multiply(weights[item], DecimalMath.HUNDRED), itemTotal), RoundingMode.HALF_UP, multiplier);

					// roundDiff starts at 100 and loses each rounded share. With three equal
					// amounts each share is 33.333…; if the field rounds that to 33.33, roundDiff
					// ends at 0.01 and item 0 becomes 33.34.
					roundDiff = DecimalMath.subtract(roundDiff, value);
										
					// Items whose share rounds to zero are passed over, so an item with no weight
					// never receives the correction.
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
			// Runs only when the gap is non-null and non-zero and a receiver exists; the
			// receiver's value may move slightly away from its own rounded share so that the total
			// is exactly 100.
			percentages[diffInWhichRowIndex]=DecimalMath.add(percentages[diffInWhichRowIndex], roundDiff);				
		}		
	
		// notify only when something actually changed
		boolean anyChange = false;
		boolean[] changedItems = new boolean[tupleSize];

		for (int item = 0; item < tupleSize; ++item)
		{
			// Silent write; the returned flag records whether the stored percent changed.
			changedItems[item] = arrayWrapper.setValue(arrayWrapper.occurrence(entity, item), PercentageDistributionWithFixRoundDiffArgument.percent, percentages[item], ValueSource.SILENT);
			if (changedItems[item])
			{
				anyChange = true;
			}
		}

		// Set active state to true only if the parameter is set
		// ============================================================
		if (anyChange)
		{
			// activeState is toggled only when at least one occurrence of it is configured.
			boolean activeStateEnable = (getOccurrenceCount(PercentageDistributionWithFixRoundDiffArgument.activeState) > 0);

			if (activeStateEnable)
			{
				setValue(entity, PercentageDistributionWithFixRoundDiffArgument.activeState, Boolean.TRUE);
			}
			// The finally block resets activeState to false even if a trigger throws.
			try
			{
				for (int item = 0; item < tupleSize; ++item)
				{
					// trigger the changed item
					if (changedItems[item])
					{
						DomainContext itemEntity = arrayWrapper.occurrence(entity, item);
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
					setValue(entity, PercentageDistributionWithFixRoundDiffArgument.activeState, Boolean.FALSE);
				}
			}

		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException
	{
		return PercentageDistributionWithFixRoundDiffArgument.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments()
	{
		return PercentageDistributionWithFixRoundDiffArgument.values();
	}

}
