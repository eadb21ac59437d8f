/*
 * Splits a free-text remark into lines wrapped at 130 columns and publishes them through whichever
 * optional outputs are configured: a line count, an array with one item per line, a fixed number
 * of single-line slots, and the whole wrapped text. The text is wrapped and split once, and every
 * output is derived from that same line array, so the outputs agree.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.apache.commons.lang.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcRemarksSplitter extends AbstractProcessor {

	private static final Logger log = LoggerFactory.getLogger(ProcRemarksSplitter.class);

	public static final String NAME = "procRemarksSplitter";

	public enum ParamId implements ProcessorArgument {
		
		srcRemark("srcRemark", ArgumentNature.INPUT, false, false),

		dstArray("dstArray", ArgumentNature.OUTPUT_DIRECT, true, false),
		/**
		 * Sub-field of each dstArray item that setSubValue fills with one line.
		 */
		dstArrayRemark("dstArray.text", ArgumentNature.OUTPUT_DIRECT, true, false),

		/**
		 * The only argument that may occur several times; each occurrence receives one line by
		 * position.
		 */
		dstRemarkLine("dstRemarkLine", ArgumentNature.OUTPUT_DIRECT, true, true),

		dstMultiline("dstMultiline", ArgumentNature.OUTPUT_DIRECT, true, false),
		dstLinesCount("dstLinesCount", ArgumentNature.OUTPUT, true, false),
		;

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_multiple;

		ParamId(String value, ArgumentNature nature, boolean optional, boolean multiple) {
			this.m_value = value;
			this.m_nature = nature;
			this.m_optional = optional;
			this.m_multiple = multiple;
		}

		public static ParamId forString(String value) {
			for (ParamId paramId : ParamId.values()) {
				if (paramId.m_value.equals(value))
					return paramId;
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
			return m_multiple;
		}
	}

	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return ParamId.forString(name);
	}

	protected ProcessorArgument[] getArguments() {
		return ParamId.values();
	}

	protected void process(ProcessorInput input, DomainContext context, ProcessingContext params) {
		if (input == null)
			return;

		String remark = getStringValue(context, ParamId.srcRemark);

		// A null remark is treated as empty, which still yields one empty line because splitting
		// an empty string returns one element.
		String text = remark != null ? remark : "";
		String wrappedText = wrapText(text);

		// Accepts both LF and CRLF line ends, since the wrapped text uses the platform line
		// separator and the remark may contain its own breaks.
		String[] lines = wrappedText.split("\\r?\\n");
		int linesCount = lines.length;

		ValueParam linesCountParam = getValueParam(ParamId.dstLinesCount);
		if (linesCountParam != null) {
			linesCountParam.setValue(context, Integer.valueOf(linesCount), ValueSource.USER);
		}

		// Rebuild the array output: clear existing items, then add one per line
		ArrayParam arrayParam = getArrayParam(ParamId.dstArray);
		if (arrayParam != null) {
			// Entries are removed from the last index down, so each removal leaves the remaining
			// indices valid.
			for (int i = arrayParam.size(context)-1; i >= 0; i--) {
				arrayParam.removeEntry(context, i, ValueSource.USER);
			}

			for (int i = 0; i < linesCount; i++) {
				int index = i;

				arrayParam.addItem(context, index, ValueSource.USER);

				// The new item's id is needed because setSubValue addresses the item by id rather
				// than by index.
				String id = arrayParam.getItemId(context, index);

				arrayParam.setSubValue(id, ParamId.dstArrayRemark, lines[i], ValueSource.USER);
			}
		}
		
		int count = getOccurrenceCount(ParamId.dstRemarkLine);
		for (int i = 0; i < count; i++) {
			if (i < linesCount){
				getValueParamOccurrence(ParamId.dstRemarkLine, i).setValue(context, lines[i], ValueSource.USER);
			} else {
				getValueParamOccurrence(ParamId.dstRemarkLine, i).setValue(context, null, ValueSource.USER);
			}
		}

		ValueParam multiLine = getValueParam(ParamId.dstMultiline);
		if (multiLine != null){
			multiLine.setValue(context, wrappedText, ValueSource.USER);
		}
	}

	private String wrapText(String text) {

		// Breaks at spaces only, so a single word longer than 130 characters stays whole on its
		// line.
		String result = WordUtils.wrap(text, 130);
		return result;
	}
}
