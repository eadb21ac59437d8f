/*
 * Rebuilds a per-canton summary list from a flat list of canton/commune rows. process reads every
 * input row and groups it under its canton string in a TreeMap. It then resizes the output canton
 * list to the number of cantons and writes each canton's totals, plus a nested list of that
 * canton's commune rows in input order. Totals are sums over the commune rows made with
 * DecimalMath.add. While the output is written, processorActiveState is true, and a finally block
 * resets it to false. The rebuild is skipped for a non-effective event, while
 * assetQuotasUpdateActive is true, or for a value event that carries neither the active nor the
 * value aspect.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UncoveredInterestProcessor extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(UncoveredInterestProcessor.class);

	public static final String processorName = "uncoveredInterestInput";
		
	/**
	 * The two-argument constructor makes every OUTPUT argument optional and every INPUT argument
	 * mandatory; the gross-up entries pass optional explicitly instead. Every constructor path
	 * sets m_list to false, so no argument accepts multiple entries.
	 */
	private enum UncoveredArgument implements ProcessorArgument{
		AS_QUOTAS_UPDATE_ACTIVE("assetQuotasUpdateActive",ArgumentNature.INPUT),
		
		REPCC("repCantComm",ArgumentNature.INPUT),
		REPCC_UUID("repCantComm.uuid",ArgumentNature.INPUT),
		REPCC_CANTON("repCantComm.canton",ArgumentNature.INPUT),
		REPCC_COMMUNE("repCantComm.commune",ArgumentNature.INPUT),
		REPCC_AS_QUOTA("repCantComm.assetQuota",ArgumentNature.INPUT),
		REPCC_REV_REVENUE("repCantComm.revenueOnAssets",ArgumentNature.INPUT),
		
		REPCC_AS_QUOTAGU("repCantComm.assetQuotaGu",ArgumentNature.INPUT,true),
		REPCC_REV_REVENUEGU("repCantComm.revenueOnAssetsGu",ArgumentNature.INPUT,true),
		

		REPC("repCant",ArgumentNature.OUTPUT),
		REPC_CANTON("repCant.canton",ArgumentNature.OUTPUT),
		REPC_AS_QUOTA("repCant.assetQuota",ArgumentNature.OUTPUT),
		REPC_REV_REVENUE("repCant.revenueOnAssets",ArgumentNature.OUTPUT),
		
		REPC_AS_QUOTAGU("repCant.assetQuotaGu",ArgumentNature.OUTPUT,true),
		REPC_REV_REVENUEGU("repCant.revenueOnAssetsGu",ArgumentNature.OUTPUT,true),
		
		REPC_REPC("repCant.repComm",ArgumentNature.OUTPUT),
		REPC_REPC_UUID("repCant.repComm.uuid",ArgumentNature.OUTPUT),
		REPC_REPC_COMMUNE("repCant.repComm.commune",ArgumentNature.OUTPUT),
		REPC_REPC_AS_QUOTA("repCant.repComm.assetQuota",ArgumentNature.OUTPUT),
		REPC_REPC_REV_REVENUE("repCant.repComm.revenueOnAssets",ArgumentNature.OUTPUT),
		
		REPC_REPC_AS_QUOTAGU("repCant.repComm.assetQuotaGu",ArgumentNature.OUTPUT,true),
		REPC_REPC_REV_REVENUEGU("repCant.repComm.revenueOnAssetsGu",ArgumentNature.OUTPUT,true),
		
		PROCESSOR_ACTIVE_STATE("processorActiveState",ArgumentNature.OUTPUT,true);

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_list; //true means the parameter accepts multiple entries
		
		UncoveredArgument(String value, ArgumentNature nature,boolean optional, boolean list) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		UncoveredArgument(String value, ArgumentNature nature, boolean optional) {
			this(value,nature,optional,false);
		}

		UncoveredArgument(String value, ArgumentNature nature) {
			this(value,nature,nature == ArgumentNature.OUTPUT,false);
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
		
		public static UncoveredArgument fromValue(String value){
			for (UncoveredArgument v : values()){
				if (v.m_value.equals(value)){
					return v;
				}
			}
			throw new IllegalArgumentException("Unknown argument name: " + value);
		}
	}
	
	@Override
	protected void process(ProcessorInput input, DomainContext data, ProcessingContext processingContext){
		// A null input is allowed and still leads to a full rebuild; only an event that exists and
		// is not effective stops the run here.
		if (input != null && input.getEvent() != null && !input.getEvent().isEffective()){
			return;
		}
		
		
		// Boolean.TRUE.equals treats a null flag as false, so the rebuild goes ahead unless the
		// flag is explicitly true.
		if (Boolean.TRUE.equals(getValue(data, UncoveredArgument.AS_QUOTAS_UPDATE_ACTIVE))){
			return;
		}

		if (processingContext instanceof ValueEvent){
			final ValueEvent context = (ValueEvent) processingContext;
			
			// A value event stops the run only when it has neither aspect; a context that is not a
			// ValueEvent passes straight through.
			if (!context.hasState(ValueEvent.Aspect.ACTIVE) && !context.hasState(ValueEvent.Aspect.VALUE))
				return;
		}

		
		// The TreeMap keeps cantons in natural string order, for example "BE" before "ZH". That
		// order fixes each canton's index in the output list, whatever the order of the input
		// rows.
		Map<String,CantonSummary> cantonSummaryMap = new TreeMap<String,CantonSummary>();
		
		
		final ArrayParam repCC = getArrayParam(UncoveredArgument.REPCC);

		
		ValueParam assetQuotaParam = repCC.getValueParam(UncoveredArgument.REPCC_AS_QUOTA);
		// The gross-up parameter is optional and may be null, which is why its read below is
		// guarded while the mandatory asset-quota read is not.
		ValueParam assetQuotaGuParam = repCC.getValueParam(UncoveredArgument.REPCC_AS_QUOTAGU);

		for (ModelRef modelRef : repCC.getEntryRefs(data)){
			DomainContext repCCData = data.getChild(modelRef);
			String uuid = repCC.getString(repCCData, UncoveredArgument.REPCC_UUID);
			String canton = repCC.getString(repCCData, UncoveredArgument.REPCC_CANTON);
			String commune = repCC.getString(repCCData, UncoveredArgument.REPCC_COMMUNE);
			// A row without a canton is dropped entirely, so its commune and amounts appear in no
			// total.
			if (canton == null)
				continue;
			
			if (!cantonSummaryMap.containsKey(canton))
				cantonSummaryMap.put(canton, new CantonSummary(canton));
			
			// Asset quotas are read through the value parameter with the "exact" argument, while
			// revenues go through getDecimal. The gross-up quota stays null when its parameter is
			// absent.
			BigDecimal assetQuota = (BigDecimal) assetQuotaParam.getValue(repCCData,"exact");
			BigDecimal assetQuotaGrossupBasis = assetQuotaGuParam == null ? null : (BigDecimal) assetQuotaGuParam.getValue(repCCData,"exact");
			BigDecimal revenueOnAssets = repCC.getDecimal(repCCData, UncoveredArgument.REPCC_REV_REVENUE);
			BigDecimal revenueOnAssetsGrossupBasis = repCC.getDecimal(repCCData, UncoveredArgument.REPCC_REV_REVENUEGU);
			
			cantonSummaryMap.get(canton).addRepComm(uuid, commune, assetQuota, revenueOnAssets, assetQuotaGrossupBasis, revenueOnAssetsGrossupBasis);
		}
		logger.debug("uncoveredInterestInput executed "+
				" triggered by "+(input == null ? null : input.getChangedParameter().getName() + " : "+input.getChangedParameter().eval(input)));
		// Set before any output is written and cleared in the finally block, so the flag drops
		// back to false even if a write throws.
		setValue(data, UncoveredArgument.PROCESSOR_ACTIVE_STATE, Boolean.TRUE);
		
		try{
			
			final ArrayParam repCanton = getArrayParam(UncoveredArgument.REPC);
			
			// Existing output rows are reused by position, and only the surplus rows are added or
			// removed. A row therefore keeps its ref when the set of cantons is unchanged.
			resizeEntries(repCanton, data, cantonSummaryMap.size());
			
			// Builds the debug lines only when debug logging is on. The three lines hold cantons,
			// asset quotas and revenues, and from the second canton onward each value is preceded
			// by " | ".
			StringBuilder[] strBldr = null;
			if (logger.isDebugEnabled()){
				strBldr = new StringBuilder[3];
				for (int i=0; i < strBldr.length; i++){
					strBldr[i] = new StringBuilder();
				}
			}
			
			int cantonCount = 0;
			for (CantonSummary cantonSummary : cantonSummaryMap.values()){				
				ModelRef ref = repCanton.getRef(data, cantonCount);
				final DomainContext cantonData = data.getChild(ref);
				
				repCanton.setValue(cantonData, UncoveredArgument.REPC_CANTON,cantonSummary.getCanton(),ValueSource.MODEL);
				
				repCanton.setValue(cantonData, UncoveredArgument.REPC_AS_QUOTA,cantonSummary.getTotalAssetQuota(),ValueSource.MODEL);
				repCanton.setValue(cantonData, UncoveredArgument.REPC_REV_REVENUE,cantonSummary.getTotalRevenueOnAssets(),ValueSource.MODEL);
				
				repCanton.setValue(cantonData, UncoveredArgument.REPC_AS_QUOTAGU,cantonSummary.getTotalAssetQuotaGu(),ValueSource.MODEL);
				repCanton.setValue(cantonData, UncoveredArgument.REPC_REV_REVENUEGU,cantonSummary.getTotalRevenueOnAssetsGu(),ValueSource.MODEL);
				
				if (strBldr != null){
					if (cantonCount != 0){
						for (int i=0; i < strBldr.length; i++){
							strBldr[i].append(" | ");
						}
					}
					strBldr[0].append(repCanton.getString(cantonData, UncoveredArgument.REPC_CANTON));
					strBldr[1].append(repCanton.getString(cantonData, UncoveredArgument.REPC_AS_QUOTA));
					
					// The gross-up values are appended only when that optional output parameter is
					// configured, that is, when its occurrence count is above zero.
					if (repCanton.getOccurrenceCount(UncoveredArgument.REPC_AS_QUOTAGU) > 0){
						strBldr[1].append(" (grossup: "+repCanton.getString(cantonData, UncoveredArgument.REPC_AS_QUOTAGU)+")");
					}
					
					strBldr[2].append(repCanton.getString(cantonData, UncoveredArgument.REPC_REV_REVENUE));
					
					if (repCanton.getOccurrenceCount(UncoveredArgument.REPC_REV_REVENUEGU) > 0){
						strBldr[2].append(" (grossup: "+repCanton.getString(cantonData, UncoveredArgument.REPC_REV_REVENUEGU)+")");
					}
				}
				
				final ArrayParam repCommunes = repCanton.getArrayParam(UncoveredArgument.REPC_REPC);
				List<CantonSummary.RepCommEntry> repCommList = cantonSummary.getRepCommEntries();
				// Each canton's nested commune list is resized separately, to the number of
				// commune rows collected for that canton.
				resizeEntries(repCommunes, cantonData, repCommList.size());
				
				// Starts at -1 and is incremented before use, so the first entry is written at
				// index 0.
				int repCommCount = -1;
				for (CantonSummary.RepCommEntry entry : repCommList){
					repCommCount++;
					
					final DomainContext repCommData = repCommunes.occurrence(cantonData, repCommCount);
					
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_UUID,entry.getUuid(),ValueSource.MODEL);
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_COMMUNE,entry.getCommune(),ValueSource.MODEL);
					
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_AS_QUOTA,entry.getAssetQuota(),ValueSource.MODEL);
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_REV_REVENUE,entry.getRevenueOnAssets(),ValueSource.MODEL);
					
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_AS_QUOTAGU,entry.getAssetQuotaGu(),ValueSource.MODEL);
					repCommunes.setValue(repCommData, UncoveredArgument.REPC_REPC_REV_REVENUEGU,entry.getRevenueOnAssetsGu(),ValueSource.MODEL);
				}
				
				cantonCount++;
			}
			
			if (strBldr != null){
				for (int i=0; i < strBldr.length; i++){
					logger.debug(strBldr[i].toString());
				}
			}
		}finally{
			setValue(data, UncoveredArgument.PROCESSOR_ACTIVE_STATE, Boolean.FALSE);
		}
	}
	
	//grows or shrinks the array to the given number of entries
	private void resizeEntries(ArrayParam arrayParam, DomainContext data, int count){
		// Adds at the end until the size reaches count, then removes from the last index downward.
		// For example, a size of 5 with a count of 3 removes index 4 and then index 3, and a size
		// of 1 with a count of 3 adds at indices 1 and 2. At most one of the two loops runs.
		for (int i = arrayParam.size(data); i < count; i++){
			arrayParam.addItem(data, i, ValueSource.MODEL);
		}
		
		for (int i = arrayParam.size(data); i > count; i--){
			arrayParam.removeEntry(data, i-1, ValueSource.MODEL);
		}
	}
	
	/**
	 * Collects one canton's commune rows in insertion order. An instance is only created just
	 * before its first row is added, so every summary holds at least one entry.
	 */
	private static class CantonSummary{
		private final String canton;
		private final List<RepCommEntry> repCommEntries= new ArrayList<>();
		
		public CantonSummary(String canton) {
			this.canton = canton;
		}

		public String getCanton() {
			return canton;
		}
		
		/**
		 * Callers get a read-only view, so the entry list can only grow through addRepComm.
		 */
		public List<RepCommEntry> getRepCommEntries() {
			return Collections.unmodifiableList(repCommEntries);
		}
		
		public RepCommEntry addRepComm(String uuid, String commune, BigDecimal assetQuota, BigDecimal revenueOnAssets, BigDecimal assetQuotaGu, BigDecimal revenueOnAssetsGu){
			RepCommEntry entry = new RepCommEntry(uuid, commune, assetQuota, revenueOnAssets, assetQuotaGu, revenueOnAssetsGu);
			
			repCommEntries.add(entry);
			
			return entry;
		}
		
		/**
		 * Starts from null and folds each entry's value in through DecimalMath.add. The result
		 * stays null only when there are no entries; the three totals that follow work the same
		 * way.
		 */
		public BigDecimal getTotalAssetQuota(){
			BigDecimal total = null;
			
			for (RepCommEntry entry : repCommEntries){
				total = DecimalMath.add(total, entry.getAssetQuota());
			}
			
			return total;
		}
		
		public BigDecimal getTotalRevenueOnAssets(){
			BigDecimal total = null;
			
			for (RepCommEntry entry : repCommEntries){
				total = DecimalMath.add(total, entry.getRevenueOnAssets());
			}
			
			return total;
		}

		public BigDecimal getTotalAssetQuotaGu(){
			BigDecimal total = null;
			
			for (RepCommEntry entry : repCommEntries){
				total = DecimalMath.add(total, entry.getAssetQuotaGu());
			}
			
			return total;
		}
		
		public BigDecimal getTotalRevenueOnAssetsGu(){
			BigDecimal total = null;
			
			for (RepCommEntry entry : repCommEntries){
				total = DecimalMath.add(total, entry.getRevenueOnAssetsGu());
			}
			
			return total;
		}
		
		/**
		 * Immutable holder for one input row's values. Any amount may be null, for example the
		 * gross-up quota when its parameter is not configured.
		 */
		private static class RepCommEntry{
			private final String uuid;
			private final String commune;
			private final BigDecimal assetQuota;
			private final BigDecimal revenueOnAssets;
			
			private final BigDecimal assetQuotaGu;
			private final BigDecimal revenueOnAssetsGu;
			
			public RepCommEntry(String uuid, String commune, BigDecimal assetQuota,
					BigDecimal revenueOnAssets, BigDecimal assetQuotaGu, BigDecimal revenueOnAssetsGu) {
				this.uuid = uuid;
				this.commune = commune;
				this.assetQuota = assetQuota;
				this.revenueOnAssets = revenueOnAssets;
				this.assetQuotaGu = assetQuotaGu;
				this.revenueOnAssetsGu = revenueOnAssetsGu;
			}

			public String getUuid() {
				return uuid;
			}

			public String getCommune() {
				return commune;
			}

			public BigDecimal getAssetQuota() {
				return assetQuota;
			}

			public BigDecimal getRevenueOnAssets() {
				return revenueOnAssets;
			}

			public BigDecimal getAssetQuotaGu() {
				return assetQuotaGu;
			}

			public BigDecimal getRevenueOnAssetsGu() {
				return revenueOnAssetsGu;
			}
		}
	}

	/**
	 * Resolves a configured name to its constant; an unknown name throws IllegalArgumentException
	 * from fromValue.
	 */
	@Override
	protected ProcessorArgument findArgument(String argument)
			throws IllegalArgumentException {
		return UncoveredArgument.fromValue(argument);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return UncoveredArgument.values();
	}

}
