/*
 * Nulls the target values when a given array has no entries, and leaves everything untouched
 * otherwise. process checks the size of detailArray in the current data and, only when it is zero,
 * sets each configured occurrence of targetToClean to null. CleanupParam defines these two
 * arguments for findArgument and getArguments.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupOnEmptyArray extends AbstractProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(CleanupOnEmptyArray.class.getName());

    /** Name dieses Automatismus. */
    public static final String CLEANUP_ON_EMPTY_ARRAY_NAME = "cleanupOnEmptyArray"; //$NON-NLS-1$

    public static enum CleanupParam implements ProcessorArgument {
        detailArray("detailArray", ArgumentNature.INPUT),
        /**
         * May be bound several times; process clears every occurrence.
         */
        targetToClean("targetToClean", ArgumentNature.OUTPUT_DIRECT, true),
        ;

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_allowMultipleEntries;

        private CleanupParam(final String value, final ArgumentNature nature) {
            this(value, nature, false);
        }

        private CleanupParam(final String value, final ArgumentNature nature, final boolean allowMultipleEntries) {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
        }

        /**
         * Matches the path string, not the constant name; an unknown name throws
         * IllegalArgumentException.
         */
        public static CleanupParam fromName(final String name) {
            for (CleanupParam param : values()) {
                if (param.m_value.equals(name)) {
                    return param;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        /** {@inheritDoc} */
        public ArgumentNature getNature() {
            return m_nature;
        }

        /** {@inheritDoc} */
        public boolean isOptional() {
            // Both arguments are required, whatever their nature.
            return false;
        }

        @Override
        public boolean allowMultipleEntries() {
            return m_allowMultipleEntries;
        }

    }

    @Override
    protected void process(ProcessorInput processPoint, DomainContext data, ProcessingContext loggingCtx) {
        // do nothing when array has entries
        if (this.getArrayParam(CleanupParam.detailArray).size(data) != 0) {
            return;
        }
        for (int targetIdx = 0; targetIdx < this.getOccurrenceCount(CleanupParam.targetToClean); targetIdx++) {
            ValueParam targetValue = this.getValueParamOccurrence(CleanupParam.targetToClean, targetIdx);
            // Each target is cleared with ValueSource.USER as the recorded source of the change.
            targetValue.setValue(data, null, ValueSource.USER);
        }
    }

    /** {@inheritDoc} */
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
        return CleanupParam.fromName(name);
    }

    /** {@inheritDoc} */
    protected ProcessorArgument[] getArguments() {
        return CleanupParam.values();
    }

}
