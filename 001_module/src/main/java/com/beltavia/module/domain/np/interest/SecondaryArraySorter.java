/*
 * Processor that reorders each sequence array so its entries follow the order they have in the
 * main array. process first filters the triggering event: removal and state-change list events are
 * ignored, and a non-read-only context with an input calls resetOrder and stops. Otherwise it
 * numbers the main array's entries by position and collects the matching entries of each sequence
 * array. It sorts those entries by that number and writes positions 0, 1, 2 and so on back into
 * the sequence array. SequenceEntry pairs a model reference with its main-array position, and
 * SequenceComparator orders by that position.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ListChangeEvent.Type;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ReadOnlyContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecondaryArraySorter extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(SecondaryArraySorter.class);

    public static final String PROCESSOR_NAME = "secondaryArraySorter";

    /**
     * array is only read. sequenceArray is BIDI because its positions are rewritten; it is
     * optional and may occur several times, with each occurrence sorted on its own.
     */
    public enum SecondaryArraySorterParameter implements ProcessorArgument {

        array("array", ArgumentNature.INPUT),
        sequenceArray("sequenceArray", ArgumentNature.BIDI, true, true);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private SecondaryArraySorterParameter(String value, ArgumentNature nature, boolean optional, boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        private SecondaryArraySorterParameter(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Derives optional from the nature, so array, being INPUT, is required.
         */
        private SecondaryArraySorterParameter(String value, ArgumentNature nature) {
            this(value, nature, ArgumentNature.OUTPUT.equals(nature), false);
        }

        public static SecondaryArraySorterParameter fromValue(String value) {
            for (SecondaryArraySorterParameter parameter : values()) {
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
            return m_list;
        }

    }

    /**
     * Immutable pair of a main-array reference and its zero-based position there. The same
     * instance can land in the lists of several sequence arrays.
     */
    private static class SequenceEntry {
        private final ModelRef modelRef;
        private final Integer sequence;

        public SequenceEntry(ModelRef modelRef, Integer sequence) {
            this.modelRef = modelRef;
            this.sequence = sequence;
        }

        public ModelRef getModelRef() {
            return modelRef;
        }

        public Integer getSequence() {
            return sequence;
        }

        @Override
        public String toString() {
            return "seq: " + sequence.intValue() + "; id: " + modelRef.toString();
        }
    }

    protected void process(ProcessorInput input, DomainContext interestContext,
            ProcessingContext context) {

        // skip removals and state changes
        if (context instanceof ListChangeEvent) {
            if (ListChangeEvent.Type.BEFORE_REMOVED == ((ListChangeEvent) context).getType()
                || ListChangeEvent.Type.STATE_CHANGED == ((ListChangeEvent) context).getType()) {
                return;
            }
        }

        // Sorting runs only when the context is read-only or there is no input; any other call
        // only resets the order.
        if (!(context instanceof ReadOnlyContext) && input != null) {
            resetOrder(interestContext);
            return;
        }

        ArrayParam arrayParam = getArrayParam(SecondaryArraySorterParameter.array);

        // create a list of the current ids
        List<SequenceEntry> entries = new ArrayList<SequenceEntry>();

        // The main-array position is the sort key; for example, main entries A, B, C get 0, 1, 2.
        int seq = 0;
        for (ModelRef occurrence : arrayParam.getEntryRefs(interestContext)) {
            entries.add(new SequenceEntry(occurrence, Integer.valueOf(seq++)));
        }

        if (getOccurrenceCount(SecondaryArraySorterParameter.sequenceArray) > 0) {

            for (int p = 0; p < getOccurrenceCount(SecondaryArraySorterParameter.sequenceArray); p++) {
                ArrayParam ruleArrayParam = getArrayParamOccurrence(SecondaryArraySorterParameter.sequenceArray, p);

                // collect the entries contained in this sequence array
                List<SequenceEntry> sortingEntries = new ArrayList<SequenceEntry>();
                // Entries are matched by ModelRef equality. A sequence-array entry not found in
                // the main array gets no SequenceEntry and so no new position. The nested scan
                // grows with the product of both sizes.
                for (ModelRef occurrence : ruleArrayParam.getEntryRefs(interestContext)) {
                    // get the SequenceEntry for the current occurrence
                    for (SequenceEntry entry : entries) {
                        if (entry.getModelRef().equals(occurrence)) {
                            sortingEntries.add(entry);
                        }
                    }
                }

                // now sort the chained entries
                Collections.sort(sortingEntries, new SequenceComparator());

                // and write the new positions back
                int idx = 0;
                // Continuing the example, a sequence array holding C then A collects C(2) and A(0)
                // and sorts them to A, C. It then writes A to position 0 and C to position 1.
                for (SequenceEntry entry : sortingEntries) {
                    ruleArrayParam.setPosition(interestContext, entry.getModelRef(), idx++, ValueSource.MODEL);
                }
            }
        }
    }

    /**
     * Raw Comparator that casts both arguments to SequenceEntry, so it may only sort lists of that
     * type; it orders ascending by main-array position.
     */
    private final class SequenceComparator implements Comparator {

        public int compareEntries(SequenceEntry o1, SequenceEntry o2) {
            return o1.getSequence().compareTo(o2.getSequence());
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareEntries((SequenceEntry) obj1, (SequenceEntry) obj2);
        }
    }

    protected ProcessorArgument findArgument(String value) throws IllegalArgumentException {
        return SecondaryArraySorterParameter.fromValue(value);
    }

    protected ProcessorArgument[] getArguments() {
        return SecondaryArraySorterParameter.values();
    }
}
