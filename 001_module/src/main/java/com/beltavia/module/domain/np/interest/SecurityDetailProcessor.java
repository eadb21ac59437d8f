/*
 * Reacts only to a change of the trigger input. The number of source occurrences bounds the loop,
 * and active, source and target are each looked up at the same index i. For each index whose
 * active flag is TRUE, the source is evaluated and its result is written into the target's value
 * parameter. The reset sits in a finally block, so it happens whether or not a copy step throws.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic processor that copies the source values to the targets of the active
 * occurrences when the trigger input is true. After copying the trigger is reset.
 */
public class SecurityDetailProcessor extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(SecurityDetailProcessor.class);

    /** Unique name of this processor. */
    public final static String PROCESSOR_NAME = "securityDetailInitializer";

    /** Calculation parameters */
    public enum SecurityDetailParam implements ProcessorArgument {
        /**
         * The trigger is bidirectional because process both reads it and writes null back to it.
         * The other three arguments may be omitted or repeated, and they are paired by occurrence
         * index.
         */
        trigger("trigger", ArgumentNature.BIDI_DIRECT),
        active("active", ArgumentNature.INPUT, true, true),
        source("source", ArgumentNature.INPUT, true, true),
        target("target", ArgumentNature.OUTPUT_DIRECT, true, true); //$NON-NLS-1$

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_allowMultipleEntries;

        SecurityDetailParam(String name, ArgumentNature nature) {
            this(name, nature, false, false);
        }

        SecurityDetailParam(String name, ArgumentNature nature, boolean optional, boolean multiEntry) {
            m_value = name;
            m_nature  = nature;
            m_optional = optional;
            m_allowMultipleEntries = multiEntry;
        }

        public static SecurityDetailParam fromName(String value) {
            for (SecurityDetailParam v: values()) {
                if (v.m_value.equals(value)) {
                    return v;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + value); //$NON-NLS-1$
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

    @Override
    protected void process(ProcessorInput p, DomainContext ctx, ProcessingContext procCtx) {
        Object value;

        if (p != null && p.hasChanged()) {
            // Only a change of the trigger itself starts copying; changes to the active, source or
            // target occurrences are ignored.
            if (p.getChangedParameter().getValue() == SecurityDetailParam.trigger) {
                Object isTrue = getValue(p, SecurityDetailParam.trigger);

                if (Boolean.TRUE.equals(isTrue)) {
                    try {
                        // need to copy data
                        int max = getOccurrenceCount(SecurityDetailParam.source);

                        // Example: three sources with active flags TRUE, null and TRUE copy
                        // indices 0 and 2 only.
                        for (int i = 0; i < max; i++) {
                            ParameterOccurrence activeArg = getParameterOccurrence(SecurityDetailParam.active, i);
                            Object isActive = activeArg.eval(ctx);

                            if (Boolean.TRUE.equals(isActive)) {
                                ParameterOccurrence arg = getParameterOccurrence(SecurityDetailParam.source, i);

                                activeArg = getParameterOccurrence(SecurityDetailParam.target, i);

                                // A target occurrence without a value parameter is skipped
                                // silently, and its source is not evaluated at all.
                                if (activeArg.hasValueParameter()) {
                                    value = arg.eval(ctx);
                                    activeArg.getValueParameter().setValue(ctx, value, ValueSource.MODEL);
                                }
                            }
                        }

                    } finally {
                        // Runs even when evaluation or writing throws, so a failed copy is not
                        // retried until the trigger is set to TRUE again.
                        setValue(p, SecurityDetailParam.trigger, null);
                    }
                }
            }
        }
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        return SecurityDetailParam.fromName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return SecurityDetailParam.values();
    }
}
