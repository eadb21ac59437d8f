package com.beltavia.module.alimony;

import com.beltavia.core.domain.ChangeSource;
import com.beltavia.core.domain.data.DataContext;
import com.beltavia.core.domain.logging.LoggingContext;
import com.beltavia.core.domain.processor.ProcessPoint;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.ValueParameter;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupOnEmptyArray extends AbstractProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(CleanupOnEmptyArray.class.getName());

    /** Name dieses Automatismus. */
    public static final String CLEANUP_ON_EMPTY_ARRAY_NAME = "cleanupOnEmptyArray"; //$NON-NLS-1$

    public static enum CleanupParam implements ProcessorParameter {
        detailArray("detailArray", Nature.INPUT),
        targetToClean("targetToClean", Nature.OUTPUT_DIRECT, true),
        ;

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_allowMultipleEntries;

        private CleanupParam(final String value, final Nature nature) {
            this(value, nature, false);
        }

        private CleanupParam(final String value, final Nature nature, final boolean allowMultipleEntries) {
            m_value = value;
            m_nature = nature;
            m_allowMultipleEntries = allowMultipleEntries;
        }

        public static CleanupParam fromName(final String name) {
            for (CleanupParam param : values()) {
                if (param.m_value.equals(name)) {
                    return param;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        /** {@inheritDoc} */
        public Nature getNature() {
            return m_nature;
        }

        /** {@inheritDoc} */
        public boolean isOptional() {
            return false;
        }

        @Override
        public boolean allowMultipleEntries() {
            return m_allowMultipleEntries;
        }

    }

    @Override
    protected void process(ProcessPoint processPoint, DataContext data, LoggingContext loggingCtx) {
        // do nothing when array has entries
        if (this.getArrayParam(CleanupParam.detailArray).getSize(data) != 0) {
            return;
        }
        for (int targetIdx = 0; targetIdx < this.getOccurrenceCount(CleanupParam.targetToClean); targetIdx++) {
            ValueParameter targetValue = this.getValueParamOccurrence(CleanupParam.targetToClean, targetIdx);
            targetValue.setValue(data, null, ChangeSource.USER);
        }
    }

    /** {@inheritDoc} */
    protected ProcessorParameter findArgument(final String name) throws IllegalArgumentException {
        return CleanupParam.fromName(name);
    }

    /** {@inheritDoc} */
    protected ProcessorParameter[] getArguments() {
        return CleanupParam.values();
    }

}
