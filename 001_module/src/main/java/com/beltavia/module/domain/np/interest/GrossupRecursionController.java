/*
 * Propagates values from paired source arguments to target arguments in repeated passes, stopping
 * after a pass that changes nothing or after maxRecursionCount passes. Each pass copies every
 * Source occurrence to the Target at the same index, flushes the context, and then copies
 * SourceTax to TargetTax the same way. The recursionActive output acts as a guard: it is set for
 * the whole run and cleared in a finally block, so a call into process made during the passes
 * returns at once.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repeats the gross-up propagation from the sources to the targets until
 * nothing changes or the maximum recursion count is reached.
 */
public class GrossupRecursionController extends AbstractProcessor {

    public final static String PROCESSOR_NAME = "grossupRecursionController";

    private final static Logger logger = LoggerFactory.getLogger(GrossupRecursionController.class);

    public enum Argument implements ProcessorArgument {
        /**
         * Inactive is optional, and the four propagation arguments accept multiple occurrences
         * that are paired by index.
         */
        Inactive("inactive", ArgumentNature.INPUT, true, false),
        MaxRecursionCount("maxRecursionCount", ArgumentNature.INPUT),
        RecursionActive("recursionActive", ArgumentNature.OUTPUT_DIRECT),
        Source("source", ArgumentNature.INPUT, false, true),
        Target("target", ArgumentNature.OUTPUT_DIRECT, false, true),
        SourceTax("sourceTax", ArgumentNature.INPUT, false, true),
        TargetTax("targetTax", ArgumentNature.OUTPUT_DIRECT, false, true),
        ;

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_allowMultipleEntries;

        /**
         * Constants built with this constructor are required and single-entry.
         */
        private Argument(String value, ArgumentNature nature) {
            this(value, nature, false, false);
        }

        private Argument(String value, ArgumentNature nature, boolean optional,
                boolean isList) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_allowMultipleEntries = isList;
        }

        public static Argument fromValue(String v) {
            for (Argument a : values()) {
                if (a.m_value.equals(v)) {
                    return a;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + v);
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
            return m_allowMultipleEntries;
        }
    }

    @Override
    protected void process(ProcessorInput input, DomainContext context,
            ProcessingContext cc) {
        // if inactive do nothing
        if (Boolean.TRUE.equals(getBoolean(context, Argument.Inactive))) {
            return;
        }

        // if no max recursion count given do nothing
        BigDecimal maxCount = getBigDecimal(context, Argument.MaxRecursionCount);
        // A missing count stops processing before the guard is set, so no flush happens in that
        // case.
        if (maxCount == null) {
            return;
        }

        // if recursionActive is set we have a recursion so stop here
        if (Boolean.TRUE.equals(getBoolean(context, Argument.RecursionActive))) {
            return;
        }
        try {
            // The flag is set before the first write, so a call to process made while the passes
            // run sees TRUE and returns at the check above.
            setValue(context, Argument.RecursionActive, Boolean.TRUE);
            // start recursion
            for (int i = 0; i < maxCount.intValue(); i++) {
                // intValue drops any fraction, so 3.7 allows three passes, and zero or a negative
                // count allows none; changed collects whether any setValue in this pass reported a
                // new value.
                boolean changed = false;
                // The occurrence count comes from Source, each source value goes to the Target at
                // the same index, and unbound targets are skipped.
                for (int o = 0; o < getOccurrenceCount(Argument.Source); o++) {
                    Object value = getParameterOccurrence(Argument.Source, o).eval(context);
                    ParameterOccurrence target = getParameterOccurrence(Argument.Target, o);
                    if (target.isBound()) {
                        // The write uses ValueSource.MODEL, and its returned flag is OR-ed in, so
                        // a single changed target is enough to keep the loop going.
                        changed |= target.getValueParameter().setValue(context, value, ValueSource.MODEL);
                    }
                }
                // flush the estimated values before the tax sources are evaluated
                context.flush();
                for (int o = 0; o < getOccurrenceCount(Argument.SourceTax); o++) {
                    Object value = getParameterOccurrence(Argument.SourceTax, o).eval(context);
                    ParameterOccurrence target = getParameterOccurrence(Argument.TargetTax, o);
                    if (target.isBound()) {
                        changed |= target.getValueParameter().setValue(context, value, ValueSource.MODEL);
                    }
                }

                // Example: with maxRecursionCount 5, if passes one and two change a target and
                // pass three changes none, the loop ends after three passes.
                if (!changed) {
                    break;
                }
            }
        } finally {
            // The nested finally clears recursionActive even when the final flush throws, so a
            // failing flush cannot leave the guard set.
            try {
                // finally flush all changes once more
                context.flush();
            } finally {
                // at last remove the recursion indicator in a finally block
                setValue(context, Argument.RecursionActive, null);
            }
        }
    }

    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        return Argument.fromValue(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return Argument.values();
    }

}
