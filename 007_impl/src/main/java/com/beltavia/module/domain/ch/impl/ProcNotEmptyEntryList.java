/*
 * Compacts parallel lists of counts and descriptions. process reads each srcCount/srcDesc pair,
 * keeps only pairs with a positive count, and writes them in order to the destCount/destDesc
 * slots. When more entries are kept than there are slots, the surplus entries are added into the
 * last slot, which takes the srcDescMore text instead of its own description. Slots beyond the
 * kept entries are cleared to null.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProcNotEmptyEntryList extends AbstractProcessor {

	public static final String NAME = "notEmptyEntryList";

	/**
	 * The list flag lets an argument occur several times; occurrences of srcCount and srcDesc are
	 * paired by index.
	 */
	public enum ParamId implements ProcessorArgument {

		srcCount("srcCount", ArgumentNature.INPUT, false, true),
		srcDesc("srcDesc", ArgumentNature.INPUT, false, true),
		srcDescMore("srcDescMore", ArgumentNature.INPUT),
		destCount("destCount", ArgumentNature.INPUT, false, true),
		destDesc("destDesc", ArgumentNature.INPUT, false, true)
		;

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_list;

		ParamId(String value, ArgumentNature nature, boolean optional, boolean list) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		ParamId(String value, ArgumentNature nature, boolean optional) {
			this(value, nature, optional, false);
		}

		/**
		 * Without an explicit flag, an argument is optional only when it is an output, so
		 * srcDescMore, an input, is mandatory and single.
		 */
		ParamId(String value, ArgumentNature nature) {
			this(value, nature, nature == ArgumentNature.OUTPUT, false);
		}

		public static ParamId forString(String value) {
			for (ParamId paramId : ParamId.values()) {
				if (paramId.m_value.equals(value)) {
					return paramId;
				}
			}
			throw new IllegalArgumentException("Unknown argument name: " + value);
		}

		public ArgumentNature getNature() {
			return m_nature;
		}

		public boolean isOptional() {
			return m_optional;
		}

		public boolean allowMultipleEntries() {
			return m_list;
		}
	}

	protected void process(ProcessorInput input, DomainContext context, ProcessingContext params) {
		int srcCount = getOccurrenceCount(ParamId.srcCount);
		int destCount = getOccurrenceCount(ParamId.destCount);

		// With no destination slots there is nothing to write, so reading is skipped.
		if (destCount == 0) {
			return;
		}

		/*
		 *	Read
		 */
		List<Entry> entries = new ArrayList<>();
		for (int i = 0; i < srcCount; i++) {
			BigDecimal count = (BigDecimal) getParameterOccurrence(ParamId.srcCount, i).eval(context);
			// Null or non-positive counts are dropped; intValue truncates, so 0.9 counts as 0 and
			// is dropped too.
			if (count != null && count.intValue() > 0) {
				Entry entry = new Entry();
				entry.count = count.intValue();
				entry.description = (String) getParameterOccurrence(ParamId.srcDesc, i).eval(context);
				entries.add(entry);
			}
		}

		/*
		 *	Merge redundant entries into the last kept one
		 */
		if (destCount < entries.size()) {

			int surplus = 0;
			// Walks backwards so removing index i never shifts entries still to be visited, and
			// stops before index destCount - 1, which stays.
			for (int i = entries.size() - 1; i > destCount - 1; i--) {
				surplus += entries.get(i).count;
				entries.remove(i);
			}
			
			// Example: destCount 2 and kept counts 3, 1, 4. The loop removes the 4, and the second
			// slot becomes count 5 with the srcDescMore text.
			Entry lastNotEmpty = entries.get(destCount - 1);
			lastNotEmpty.count += surplus;
			lastNotEmpty.description = getStringValue(context, ParamId.srcDescMore);
		}

		/*
		 *	Write
		 */
		for (int i = 0; i < destCount; i++) {
			// Slots past the kept entries get null for both count and description, which
			// overwrites any earlier values.
			Entry entry = (i < entries.size() ? entries.get(i) : null);
			ValueParam count = getValueParamOccurrence(ParamId.destCount, i);
			ValueParam desc = getValueParamOccurrence(ParamId.destDesc, i);
			count.setValue(context, entry == null ? null : new BigDecimal(entry.count), ValueSource.USER);
			desc.setValue(context, entry == null ? null : entry.description, ValueSource.USER);
		}
	}

	static class Entry {
		public int count;
		public String description;
	}

	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return ParamId.forString(name);
	}

	protected ProcessorArgument[] getArguments() {
		return ParamId.values();
	}
}
