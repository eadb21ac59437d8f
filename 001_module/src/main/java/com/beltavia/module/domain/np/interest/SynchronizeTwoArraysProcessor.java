/*
 * Keeps a list of target values in step with the value occurrences of the source array entry whose
 * id equals targetId. When a value in a source entry changes and that entry's id matches, the
 * value is written to the target occurrence with the same index. When a target value changes, the
 * matching source entry is searched for and written if it is writable. Both directions run only
 * for events that carry the VALUE aspect. With a null input, process only checks that both sides
 * have the same number of value occurrences, and logs an error if they differ.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeTwoArraysProcessor extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(SynchronizeTwoArraysProcessor.class);

    /** Unique name of this processor. */
    public final static String PROCESSOR_NAME = "synchronizeTwoArrays"; //$NON-NLS-1$

    public final static String DONT_CLEAR_KEY = "dontClear"; //$NON-NLS-1$

    /** Calculation parameters */
    public enum SyncArraysParam implements ProcessorArgument {
        /**
         * The two-argument constructor makes an argument optional only for OUTPUT nature, so
         * targetId, source and sourceId are required. The value arguments may be omitted or
         * repeated, and they are bidirectional because each side is both read and written.
         */
        targetId("targetId", ArgumentNature.INPUT),
        targetValue("targetValue", ArgumentNature.BIDI_DIRECT, true, true), //$NON-NLS-1$
        source("source", ArgumentNature.INPUT),
        sourceId("source.id", ArgumentNature.INPUT),
        sourceValue("source.value", ArgumentNature.BIDI_DIRECT, true, true); //$NON-NLS-1$

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;


        SyncArraysParam(String name, ArgumentNature nature, boolean optional, boolean list) {
            m_value = name;
            m_nature  = nature;
            m_optional = optional;
            m_list = list;
        }

        SyncArraysParam(String name, ArgumentNature nature, boolean optional) {
            this(name, nature, optional, false);
        }

        SyncArraysParam(String name, ArgumentNature nature) {
            this(name, nature, nature == ArgumentNature.OUTPUT, false);
        }

        public static SyncArraysParam fromName(String name) {
            for (SyncArraysParam p: values()) {
                if (p.m_value.equals(name)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name); //$NON-NLS-1$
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

    // Copies value changes between the target values and the source entry with the matching id
    @Override
    protected void process(ProcessorInput p, DomainContext ctx, ProcessingContext procCtx) {
        if (p != null) {
            // The cast assumes the changed parameter belongs to this enum. Changes of targetId,
            // source or sourceId fall to default and are ignored.
            switch ((SyncArraysParam) p.getChangedParameter().getValue()) {
                case sourceValue:
                    // Events without the VALUE aspect copy nothing, so other state changes on the
                    // same field do not propagate.
                    if (procCtx instanceof ValueEvent &&
                            ((ValueEvent) procCtx)
                            .hasState(ValueEvent.Aspect.VALUE)) {
                        setTargetValue(p, ctx);
                    }
                    break;
                case targetValue:
                    if (procCtx instanceof ValueEvent &&
                            ((ValueEvent) procCtx)
                            .hasState(ValueEvent.Aspect.VALUE)) {
                        setSourceValue(p, ctx);
                    }
                    break;
                default:
                    break;
            }
        } else {
            int targCount, srcCount;

            // Ensure that source and target occurence count are equal, complain otherwise
            targCount = getOccurrenceCount(SyncArraysParam.targetValue);
            // Index i of targetValue pairs with index i of source.value, so differing counts leave
            // some positions unpaired. The mismatch is only logged; processing goes on.
            srcCount = getArrayParam(SyncArraysParam.source).getOccurrenceCount(SyncArraysParam.sourceValue);

            if (targCount != srcCount) {
            	log.error("Source and target value occurrence count must be equal! {}", getInstanceId());
            }
        }
    }

    /**
     * Here p is the changed source entry. Its own id is compared with targetId, so edits in
     * entries that belong to other targets are ignored. Example: with entries A and B and targetId
     * B, a change in A is dropped, while a change in B at index 2 is written to targetValue
     * occurrence 2.
     */
    private void setTargetValue(ProcessorInput p, DomainContext ctx) {
        Object data;
        int pos;

        // Check if the key matches
        if (matchesSourceId(p, ctx)) {
            // save value to other instance
            pos = p.getChangedParameter().getIndex();
            data = p.getChangedParameter().eval(p);

            getValueParamOccurrence(SyncArraysParam.targetValue, pos).setValue(ctx, data, ValueSource.MODEL);
        }
    }

    /**
     * The target side changed, so the source entry is found by searching every entry for targetId.
     * If targetId is null or no entry matches, nothing is written.
     */
    private void setSourceValue(ProcessorInput p, DomainContext ctx) {
        Object data;
        ArrayParam source = getArrayParam(SyncArraysParam.source);
        int pos;
        DomainContext srcCtx = findMatchingSource(ctx);

        if (srcCtx != null) {
            pos = p.getChangedParameter().getIndex();
            data = p.getChangedParameter().eval(p);
            ValueParam targ = source.getValueParamOccurrence(SyncArraysParam.sourceValue, pos);

            // Source fields that are not writable are left unchanged.
            if (targ.isWritable(srcCtx)) {
                targ.setValue(srcCtx, data, ValueSource.MODEL, false);
            }
        }
    }

    /**
     * Returns false when the source entry has no id, so entries without an id never push values to
     * the target.
     */
    private boolean matchesSourceId(ProcessorInput p, DomainContext ctx) {
        Object key, targetId;
        ArrayParam source = getArrayParam(SyncArraysParam.source);

        // Get the key and ensure that it matches the given target key - meaning the
        // relevant instance in the small array is associated with the target instance
        key = source.getEntryValue(p, SyncArraysParam.sourceId);
        // obtain id of target
        targetId = getValueParam(SyncArraysParam.targetId).getValue(ctx);
        return key != null && key.equals(targetId);
    }

    /**
     * Returns the first entry whose id satisfies targetId.equals, so the types must match exactly;
     * for example, a String id never equals a numeric one. Returns null when targetId is null or
     * no entry matches.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private DomainContext findMatchingSource(DomainContext ctx) {
        ArrayParam source;
        DomainContext entry;
        List<ModelRef> instanceIdList;
        Object key, targetId;
        ValueParam keyParam;

        targetId = getValueParam(SyncArraysParam.targetId).getValue(ctx);

        if (targetId != null) {
            // search the array for the instance with the matching id
            source = getArrayParam(SyncArraysParam.source);
            keyParam = source.getValueParam(SyncArraysParam.sourceId);
            // The double cast only changes the list's generic type; the elements are neither
            // copied nor checked.
            instanceIdList = (List<ModelRef>) (List) source.getEntryRefs(ctx);

            for (ModelRef instanceId: instanceIdList) {
                entry = ctx.getChild(instanceId);
                key = keyParam.getValue(entry);

                // Compare
                if (targetId.equals(key)) {
                    return entry;
                }
            }
        }

        return null;
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        return SyncArraysParam.fromName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return SyncArraysParam.values();
    }
}
