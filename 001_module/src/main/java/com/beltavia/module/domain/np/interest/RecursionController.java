/*
 * Processor that repeatedly copies each Source argument value into the Target argument at the same
 * occurrence index. It stops when the targets stop changing or a maximum pass count is reached.
 * process reads the pass limit and guards against re-entry through the RecursionActive output. It
 * runs the passes, flushing the context after each one, and clears the guard in a finally block.
 * The nested enum declares the four arguments that findArgument and getArguments hand to the
 * processor framework.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecursionController extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(RecursionController.class);

    public static final String PROCESSOR_NAME = "recursionController";

    /**
     * Source and Target both allow multiple entries and are paired by occurrence index.
     * RecursionActive is the OUTPUT_DIRECT flag the processor itself sets and clears.
     */
    public enum RecursionParameter implements ProcessorArgument {

        MaxRecursionCount("maxRecursionCount", ArgumentNature.INPUT),
        RecursionActive("recursionActive", ArgumentNature.OUTPUT_DIRECT),
        Source("source", ArgumentNature.INPUT, false, true),
        Target("target", ArgumentNature.OUTPUT_DIRECT, false, true);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_allowMultipleEntries;

        /**
         * Shorthand for a required, single-entry argument.
         */
        private RecursionParameter(String value, ArgumentNature nature) {
            this(value, nature, false, false);
        }

        private RecursionParameter(String value, ArgumentNature nature, boolean optional,
                boolean allowMultipleEntries) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_allowMultipleEntries = allowMultipleEntries;
        }

        /**
         * Linear lookup by declared name; an unknown name raises IllegalArgumentException, which
         * findArgument passes on to its caller.
         */
        public static RecursionParameter fromValue(String value) {
            for (RecursionParameter parameter : values()) {
                if (parameter.m_value.equals(value)) {
                    return parameter;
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
            return m_allowMultipleEntries;
        }

    }

    protected void process(ProcessorInput input, DomainContext interestContext,
            ProcessingContext context) {

        BigDecimal recursionCount = getBigDecimal(interestContext, RecursionParameter.MaxRecursionCount);
        // Without a configured limit nothing runs.
        if (recursionCount == null) {
            return;
        }

        Object recursionActive = getValue(interestContext, RecursionParameter.RecursionActive);
        // TRUE means a call of this processor is already running its passes for this context, so a
        // nested call returns at once instead of starting its own passes.
        if (Boolean.TRUE.equals(recursionActive)) {
            return;
        }

        try {
            // set a flag to avoid double running
            setValue(interestContext, RecursionParameter.RecursionActive, Boolean.TRUE);

            // The limit is truncated by intValue, so 2.7 allows two passes and zero or a negative
            // value allows none.
            for (int i = 0; i < recursionCount.intValue(); i++) {
                boolean affected = false;

                for (int p = 0; p < getOccurrenceCount(RecursionParameter.Source); p++) {
                    Object sourceValue = getParameterOccurrence(RecursionParameter.Source, p).eval(interestContext);
                    ParameterOccurrence targetEntry = getParameterOccurrence(RecursionParameter.Target, p);
                    // Unbound targets are skipped: their source is still evaluated, but the value
                    // is dropped.
                    if (targetEntry.isBound()) {
                        boolean affectedRef = targetEntry.getValueParameter().setValue(interestContext, sourceValue,
                                ValueSource.MODEL);
                        if (affectedRef) {
                            affected = true;
                        }
                    }
                }
                // Flushing after each pass makes that pass's writes visible before the next pass
                // evaluates the sources again.
                interestContext.flush();

                // A pass in which no target reported a change is a fixed point, and further passes
                // would only repeat it. The loop ends early, and the finally block still clears
                // the flag.
                if (!affected) {
                    return;
                }
            }

        } finally {
            // null the flag
            setValue(interestContext, RecursionParameter.RecursionActive, null);
        }
    }

    protected ProcessorArgument findArgument(String value) throws IllegalArgumentException {
        return RecursionParameter.fromValue(value);
    }

    protected ProcessorArgument[] getArguments() {
        return RecursionParameter.values();
    }
}
