/*
 * Processor that spreads negative canton revenue (uncovered debt interest) onto cantons with
 * positive revenue, in proportion to their asset quotas, over one or more steps. Each canton's
 * code, exact asset quota and revenue are read into parallel arrays. Step i writes each canton's
 * uncovered amount, quota, distributed share and residual revenue into entry i of its
 * distUncoveredInterest array, and writes step totals into entry i of distUncoveredInterestTotals.
 * Residual revenue feeds the next step. Afterwards, entries past the last step are removed and
 * each canton's amounts are summed over all steps.
 */
package com.beltavia.module.domain.np.interest;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

public class UncoveredInterestRepartition extends AbstractProcessor {

	private static final Logger logger = LoggerFactory.getLogger(UncoveredInterestRepartition.class);
	
	/**
	 * The dotted names mirror the nesting used in process: repCantComm holds revenue, which holds
	 * the distUncoveredInterest array. INPUT arguments are read and OUTPUT arguments are written.
	 * No constant allows multiple entries, because every constructor chain ends with list false.
	 */
	private static enum RepartitionParam implements ProcessorArgument {
		
		ABROADLOSS_OFFSET_INLAND("abroadLossOffsetInland", ArgumentNature.INPUT),
		INLANDLOSS_OFFSET_ABROAD("inlandLossOffsetAbroad", ArgumentNature.INPUT),
		
		REPCC("repCantComm", ArgumentNature.INPUT),
		REPCC_CANTON("repCantComm.canton", ArgumentNature.INPUT),
		REPCC_AS_QUOTA("repCantComm.assetQuota", ArgumentNature.INPUT),
		
		REPCC_REV("repCantComm.revenue", ArgumentNature.INPUT),
		REPCC_REV_REVENUE("repCantComm.revenue.revenueOnAssets", ArgumentNature.INPUT),
		REPCC_REV_DIST("repCantComm.revenue.distUncoveredInterest", ArgumentNature.OUTPUT),
		REPCC_REV_DIST_U_INTEREST("repCantComm.revenue.distUncoveredInterest.uncoveredDebtInterest", ArgumentNature.OUTPUT),
		REPCC_REV_DIST_QUOTA("repCantComm.revenue.distUncoveredInterest.residualAssetQuota", ArgumentNature.OUTPUT),
		REPCC_REV_DIST_D_INTEREST("repCantComm.revenue.distUncoveredInterest.distDebtInterest", ArgumentNature.OUTPUT),
		REPCC_REV_DIST_REVENUE("repCantComm.revenue.distUncoveredInterest.residualRevenue", ArgumentNature.OUTPUT),
		REPCC_REV_D_INTEREST_TOTAL("repCantComm.revenue.distDebtInterestTotal", ArgumentNature.OUTPUT, true),
		
		DIST_TOTALS("distUncoveredInterestTotals", ArgumentNature.OUTPUT),
		DIST_TOTALS_U_INTEREST("distUncoveredInterestTotals.uncoveredDebtInterest", ArgumentNature.OUTPUT),
		DIST_TOTALS_QUOTA("distUncoveredInterestTotals.residualAssetQuota", ArgumentNature.OUTPUT),
		DIST_TOTALS_D_INTEREST("distUncoveredInterestTotals.distDebtInterest", ArgumentNature.OUTPUT),
		DIST_TOTALS_REVENUE("distUncoveredInterestTotals.residualRevenue", ArgumentNature.OUTPUT);
		
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_list;
		
		RepartitionParam(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}
		
		RepartitionParam(final String value, final ArgumentNature nature, final boolean optional) {
			this(value, nature, optional, false);
		}
		
		/**
		 * The two-argument form makes every OUTPUT argument optional and every INPUT argument
		 * required.
		 */
		RepartitionParam(final String value, final ArgumentNature nature) {
			this(value, nature, nature == ArgumentNature.OUTPUT, false);
		}
		
		/**
		 * Linear search over the constants by their name string. An unknown name throws
		 * IllegalArgumentException.
		 */
		public static RepartitionParam byArgumentName(final String name) {
			for (final RepartitionParam p : values()) {
				if (p.m_value.equals(name)) {
					return p;
				}
			}
			
			throw new IllegalArgumentException("Unknown argument name: " + name);
		}

		@Override
		public ArgumentNature getNature() {
			return m_nature;
		}

		@Override
		public boolean isOptional() {
			return m_optional;
		}

		@Override
		public boolean allowMultipleEntries() {
			return m_list;
		}
		
	}

	public static final String PROCESSOR_NAME = "uncoveredInterestRepartition";


	@Override
	protected void process(final ProcessorInput input, final DomainContext context, final ProcessingContext processingContext) {
		// A disabled context, a disabled context scenario or a disabled input scenario skips the
		// whole computation, so outputs from an earlier run stay in place.
		if (context != null) {
			if (!context.isEnabled()) return;
			if (context.getScenario() != null && !context.getScenario().isEnabled()) return;
		}
		
		if (input != null && input.getScenario() != null && !input.getScenario().isEnabled()) return;
		
		logger.debug("uncoveredInterestRepartition >>>");
		
		// Navigates the nesting once: the per-canton array, its revenue composite, and the
		// per-step distribution array inside that composite. A single canton and step are then
		// selected by passing occurrence contexts.
		final ArrayParam repCantComm = getArrayParam(RepartitionParam.REPCC);
		final CompositeParam ccRevenue = repCantComm.getCompositeParam(RepartitionParam.REPCC_REV);
		final ArrayParam distRevenue = ccRevenue.getArrayParam(RepartitionParam.REPCC_REV_DIST);
		
		final ArrayParam distTotals = getArrayParam(RepartitionParam.DIST_TOTALS);
		
		// Only Boolean.TRUE turns a flag on; null counts as false.
		final boolean abroadLossOffsetInland = Boolean.TRUE.equals(getValue(context, RepartitionParam.ABROADLOSS_OFFSET_INLAND));
		final boolean inlandLossOffsetAbroad = Boolean.TRUE.equals(getValue(context, RepartitionParam.INLANDLOSS_OFFSET_ABROAD));
		
		// Parallel arrays indexed by canton position, so index j here and occurrence j of
		// repCantComm refer to the same canton throughout.
		final String[] cantons = new String[repCantComm.size(context)];
		final BigDecimal[] assetQuota = new BigDecimal[repCantComm.size(context)];
		final BigDecimal[] revenue = new BigDecimal[repCantComm.size(context)];
		
		for (int i = 0; i < repCantComm.size(context); i++) {
			final DomainContext ccContext = repCantComm.occurrence(context, i);
			cantons[i] = repCantComm.getString(ccContext, RepartitionParam.REPCC_CANTON);
			// The asset quota is read with the "exact" qualifier, and revenue comes from the first
			// occurrence of the revenue composite. The revenue array is overwritten after every
			// step.
			assetQuota[i] = (BigDecimal) repCantComm.getValueParam(RepartitionParam.REPCC_AS_QUOTA).getValue(ccContext, "exact");
			revenue[i] = ccRevenue.getDecimal(ccRevenue.occurrence(ccContext, 0), RepartitionParam.REPCC_REV_REVENUE);
		}
		
		logCantons(cantons, assetQuota, revenue);

		
		// i starts at -1 and is incremented at the top of each pass, so the first step is 0. After
		// the loop, i is the index of the last step written.
		int i = -1;
		boolean continueRepartition;
		do {
			i++;
			continueRepartition = false;
			
			BigDecimal uncoveredInterest = null;
			
			final BigDecimal[] quota = new BigDecimal[repCantComm.size(context)];
			BigDecimal residualAssetQuota = null;
			
			BigDecimal distDebtInterest = null;
			final BigDecimal[] distDebt = new BigDecimal[repCantComm.size(context)];
			
			BigDecimal residualRevenue = null;
			
			// Total positive revenue of cantons with a positive asset quota, recomputed from the
			// current residual revenues; the inlandLossOffsetAbroad flag decides whether canton
			// "AU" counts. A null result means nothing can be distributed, and then no uncovered
			// amount is set in this step.
			final BigDecimal distributable = sumDistributable(revenue, assetQuota, cantons, inlandLossOffsetAbroad);
			final boolean distributableExists = distributable != null;
			
			
			// compute uncovered interests
			for (int j = 0; j < repCantComm.size(context); j++) {
				final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
				if (distRevenue.size(revenuePosContext) < i + 1) {
					// Grows this canton's step array when it has fewer than i+1 entries, before
					// occurrence i is addressed.
					distRevenue.resize(revenuePosContext, i, ValueSource.MODEL);
				}
				
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
				// A negative revenue becomes a positive uncovered amount, so revenue -60 gives 60.
				// Zero, positive or null revenue gives null.
				BigDecimal u = distributableExists && revenue[j] != null && revenue[j].compareTo(BigDecimal.ZERO) < 0 ? 
						revenue[j].negate() : null; // negate for distribution of uncovered interest
				
				// Losses of canton "AU" are shared out only when abroadLossOffsetInland is set.
				if ("AU".equals(cantons[j]) && !abroadLossOffsetInland) u = null;
					
				distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST, u, ValueSource.MODEL);
				
				uncoveredInterest = DecimalMath.add(uncoveredInterest, u);
			}
			
			// cap uncovered interest with distributable revenue
			if (uncoveredInterest != null && distributable != null && uncoveredInterest.compareTo(distributable) > 0) {
				// Scales every uncovered amount by distributable/uncovered so the total fits.
				// Example: distributable 100 against amounts 60 and 90 (total 150) gives a factor
				// of 0.666… and amounts of about 40 and 60.
				final BigDecimal factor = DecimalMath.divide(distributable, uncoveredInterest);
				uncoveredInterest = null;
				for (int j = 0; j < repCantComm.size(context); j++) {

					final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
					final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
					
					final BigDecimal u = distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST);
					distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST, 
							DecimalMath.multiply(u, factor), ValueSource.MODEL);
					
					// The total is rebuilt from the values read back after writing, not from the
					// products, so it matches what is stored.
					uncoveredInterest = DecimalMath.add(uncoveredInterest, 
							distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST));
				}
				
				// Rounding of the factor can leave the scaled total slightly off the distributable
				// amount. The whole difference goes to the first canton holding an uncovered
				// amount. The total is then adjusted by removing that canton's old value and
				// adding its new stored one.
				final BigDecimal treshold = DecimalMath.subtract(distributable, uncoveredInterest);
				if (treshold != null && BigDecimal.ZERO.compareTo(treshold) != 0) {
					// difference distributable - uncoveredInterest is not zero, so we invoke
					// 'blind' distribution
					// take first occurrence with a value
					
					for (int j = 0; j < repCantComm.size(context); j++) {
						
						final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
						final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
						final BigDecimal uInterest = distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST);
						
						if (uInterest != null) {
							final BigDecimal other = DecimalMath.subtract(uncoveredInterest, uInterest);
							final BigDecimal value = DecimalMath.add(uInterest, treshold);
							distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST, value, ValueSource.MODEL);
							uncoveredInterest = DecimalMath.add(other, 
									distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST));
							break;
						}
						
					}
					
				}
			}
			
			// compute quotas
			for (int j = 0; j < repCantComm.size(context); j++) {
				
				final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
				
				// Only cantons with positive revenue absorb, and only when this step has uncovered
				// interest; their full asset quota is the weight.
				quota[j] = uncoveredInterest != null && revenue[j] != null && revenue[j].compareTo(BigDecimal.ZERO) > 0 ? 
						assetQuota[j] : null;
				
				// Canton "AU" absorbs nothing unless inlandLossOffsetAbroad is set.
				if (!inlandLossOffsetAbroad && "AU".equals(cantons[j])) {
					quota[j] = null;
				}
					
						
				distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_QUOTA, quota[j], ValueSource.MODEL);
				
				residualAssetQuota = DecimalMath.add(residualAssetQuota, quota[j]);
			}
			
			// compute distributed debt interest
			for (int j = 0; j < repCantComm.size(context); j++) {
				
				final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
				
				// A canton's share is its quota over the sum of quotas, times the negated
				// uncovered total, so shares are negative. Example: uncovered 100 with quotas 0.3
				// and 0.5 gives a residual quota of 0.8 and shares of -37.5 and -62.5.
				final BigDecimal weighted = DecimalMath.multiply(quota[j], 
						uncoveredInterest == null ? null : uncoveredInterest.negate());
				final BigDecimal share = DecimalMath.divide(weighted, residualAssetQuota);
				
				distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST, share, ValueSource.MODEL);
				
				// The value read back is kept in distDebt so the correction below can find the
				// first canton that has a share.
				distDebtInterest = DecimalMath.add(distDebtInterest, distDebt[j] = distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST));
			}
			
			// computation of distributed debt interest may leave a rounding difference
			// -> add it to the first occurrence with a value
			if (uncoveredInterest != null) {
				// The shares should add up to minus the uncovered total. A rounding remainder,
				// such as -0.01 when the shares sum to -99.99 against -100, is added to the first
				// canton whose share is not null. The running total is updated the same way as in
				// the capping step.
				final BigDecimal corr = DecimalMath.subtract(uncoveredInterest.negate(), distDebtInterest);
				
				if (corr != null && BigDecimal.ZERO.compareTo(corr) != 0) {
					for (int j = 0; j < distDebt.length; j++) {
						if (distDebt[j] != null) {
							final BigDecimal other = DecimalMath.subtract(distDebtInterest, distDebt[j]);
							final BigDecimal value = DecimalMath.add(distDebt[j], corr);
							
							final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
							final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
							distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST, value, ValueSource.MODEL);
							distDebtInterest = DecimalMath.add(other, 
									distDebt[j] = distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST));
							break;
						}
					}
				}
			}
			
			// revenue - distributedDebtInterest + uncoveredDebtInterest
			for (int j = 0; j < repCantComm.size(context); j++) {
				
				final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, i);
				
				// Residual revenue is revenue plus the negative share plus the positive uncovered
				// amount. A canton at -60 whose loss is fully shared ends at 0, and a canton at
				// 200 with a share of -37.5 ends at 162.5. The result replaces revenue[j] for the
				// next step.
				BigDecimal x = DecimalMath.add(revenue[j], distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST));
				x = DecimalMath.add(x, distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST));
				
				distRevenue.setValue(distRevenueContext, RepartitionParam.REPCC_REV_DIST_REVENUE, x, ValueSource.MODEL);
				
				residualRevenue = DecimalMath.add(residualRevenue, x);
				
				revenue[j] = x;
				
				// A canton that is still negative, for example because the cap left part of its
				// loss uncovered, asks for another step.
				if (x != null && x.compareTo(BigDecimal.ZERO) < 0) {
					continueRepartition = true;
				}
			}
			
			logStep(context, repCantComm, ccRevenue, distRevenue, i);
			
			// check if another step needs to be processed
			// - if some of revenue is negative after we applied distribution
			// - until we have reached array end
			
			if (sumDistributable(revenue, assetQuota, cantons, inlandLossOffsetAbroad) == null || (i + 1) == repCantComm.size(context)) {
				// Stops even with negative residuals once nothing is distributable or the step
				// count equals the canton count, which bounds the loop. With no cantons, a single
				// step 0 is still written, with null totals.
				continueRepartition = false;
			}
			
			// initialize arrayparam for distUncoveredInterestTotals
			if (distTotals.size(context) < i + 1) {
				distTotals.resize(context, i, ValueSource.MODEL);
			}
			
			// add distUncoveredInterestTotals for current step
			
			final DomainContext distTotalContext = distTotals.occurrence(context, i);
			// Step totals for step i: the uncovered total, the sum of quotas, the sum of
			// distributed shares and the sum of residual revenues.
			distTotals.setValue(distTotalContext, RepartitionParam.DIST_TOTALS_U_INTEREST, uncoveredInterest, ValueSource.MODEL);
			distTotals.setValue(distTotalContext, RepartitionParam.DIST_TOTALS_QUOTA, residualAssetQuota, ValueSource.MODEL);
			distTotals.setValue(distTotalContext, RepartitionParam.DIST_TOTALS_D_INTEREST, distDebtInterest, ValueSource.MODEL);
			distTotals.setValue(distTotalContext, RepartitionParam.DIST_TOTALS_REVENUE, residualRevenue, ValueSource.MODEL);
			
		} while (continueRepartition);
		
		// remove all uncoveredInterest values from last steps wich are not touched anymore
		
		for (int j = 0; j < repCantComm.size(context); j++) {
			
			final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
			
			// Entries above the last step i can only be left over from an earlier run that needed
			// more steps. Removing them from the end keeps lower indices stable.
			for (int k = distRevenue.size(revenuePosContext) - 1; k > i; k--) {
				distRevenue.removeEntry(revenuePosContext, k, ValueSource.MODEL);
			}
			
		}
		
		// also adjust global arrayparam
		for (int k = distTotals.size(context) - 1; k > i; k--) {
			// Trims the totals array in the same way.
			distTotals.removeEntry(context, k, ValueSource.MODEL);
		}
		
		// fill totalDistDebtInterest for every canton
		final StringBuilder dd = new StringBuilder("dist debt interest total: ");
		
		// Sums each canton's uncovered amounts and distributed shares over all remaining steps
		// into distDebtInterestTotal, giving one net value per canton. The debug line lists these
		// totals in canton order.
		for (int j = 0; j < repCantComm.size(context); j++) {
			
			final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
			BigDecimal x = null;
			
			for (int k = 0; k < distRevenue.size(revenuePosContext); k++) {
				
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, k);
				
				x = DecimalMath.add(x, distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST));
				x = DecimalMath.add(x, distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST));
				
			}
			
			ccRevenue.setValue(revenuePosContext, RepartitionParam.REPCC_REV_D_INTEREST_TOTAL, x, ValueSource.MODEL);
			
			if (j != 0) dd.append(" | ");
			dd.append(ccRevenue.getDecimal(revenuePosContext, RepartitionParam.REPCC_REV_D_INTEREST_TOTAL));
		}
		
		logger.debug(dd.toString());
	}


	/**
	 * Log all values of one step
	 */
	protected void logStep(final DomainContext context, final ArrayParam repCantComm, final CompositeParam ccRevenue,
			final ArrayParam distRevenue, final int idx) {
		
		// Builds four pipe-separated lines with one value per canton for step idx. This runs only
		// when debug logging is on, so the reads are skipped otherwise.
		if (logger.isDebugEnabled()) {
			logger.debug("step " + idx + " >");
			
			final StringBuilder ui = new StringBuilder("uncovered debt interest: ");
			final StringBuilder q = new StringBuilder("residual asset quota: ");
			final StringBuilder di = new StringBuilder("dist debt interest: ");
			final StringBuilder r = new StringBuilder("residual revenue: ");
			
			for (int j = 0; j < repCantComm.size(context); j++) {
				final DomainContext revenuePosContext = ccRevenue.occurrence(repCantComm.occurrence(context, j), 0);
				final DomainContext distRevenueContext = distRevenue.occurrence(revenuePosContext, idx);
				
				if (j != 0) {
					ui.append(" | ");
					q.append(" | ");
					di.append(" | ");
					r.append(" | ");
				}
				
				ui.append(distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_U_INTEREST));
				q.append(distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_QUOTA));
				di.append(distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_D_INTEREST));
				r.append(distRevenue.getDecimal(distRevenueContext, RepartitionParam.REPCC_REV_DIST_REVENUE));
			}
			
			logger.debug(ui.toString());
			logger.debug(q.toString());
			logger.debug(di.toString());
			logger.debug(r.toString());
		}
		
	}


	/**
	 * Log cantons, quotas, revenues
	 */
	protected void logCantons(final String[] cantons, final BigDecimal[] assetQuota, final BigDecimal[] revenue) {
		// Debug-only dump of the input arrays read before the first step, one pipe-separated line
		// each.
		if (logger.isDebugEnabled()) {
			final StringBuilder c = new StringBuilder("canton: ");
			final StringBuilder a = new StringBuilder("asset-quota: ");
			final StringBuilder r = new StringBuilder("revenue: ");
			for (int i = 0; i < cantons.length; i++) {
				if (i != 0) {
					c.append(" | ");
					a.append(" | ");
					r.append(" | ");
				}
				
				c.append(cantons[i]);
				a.append(assetQuota[i]);
				r.append(revenue[i]);
			}
			
			logger.debug(c.toString());
			logger.debug(a.toString());
			logger.debug(r.toString());
		}
		
	}


	/**
	 * Computes total distributable amount.
	 */
	private BigDecimal sumDistributable(final BigDecimal[] revenue, final BigDecimal[] assetQuota, 
			final String[] cantons, final boolean abroadLossOffsetInland) {
		// Sums revenues that are positive and whose asset quota is positive. Null or non-positive
		// entries are skipped, and the result stays null when nothing qualifies. Canton "AU" is
		// left out unless the flag argument is true.
		BigDecimal result = null;
		for (int i = 0; i < revenue.length; i++) {
			if (revenue[i] != null && revenue[i].compareTo(BigDecimal.ZERO) > 0 
					&& assetQuota[i] != null && assetQuota[i].compareTo(BigDecimal.ZERO) > 0) {
				
				// canton not domestic and is 'penalized'
				if (!abroadLossOffsetInland && "AU".equals(cantons[i])) continue;
				
				result = DecimalMath.add(result, revenue[i]);
			}
		}
		
		return result;
	}
	
	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		// Resolves argument names with the enum's linear search, which throws on an unknown name.
		return RepartitionParam.byArgumentName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		// All constants together form the processor's full argument set.
		return RepartitionParam.values();
	}

}
