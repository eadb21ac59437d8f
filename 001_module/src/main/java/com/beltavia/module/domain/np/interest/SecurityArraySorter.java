/*
 * Processor that reorders the entries of the main array. It uses either an explicit sequence taken
 * from the sequence arrays or the rank of each entry's source followed by its index.
 * setDomainContext builds the source ranking from the securitySource static enumeration and must
 * run before process, whose fallback comparator reads it. process skips removal and state-change
 * list events and resets the order for a non-read-only context with an input. Otherwise it builds
 * one SecurityEntry per main-array entry, picks a comparator, sorts, and writes positions 0, 1, 2
 * and so on back through setPosition.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.StaticEnumeration;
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
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityArraySorter extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(SecurityArraySorter.class);

    public static final String PROCESSOR_NAME = "securityArraySorter";

    /**
     * array is BIDI because its positions are rewritten. source and index are per-entry fields
     * read through it, and sequenceArray is optional and may occur several times.
     */
    public enum SecurityArraySorterParameter implements ProcessorArgument {

        array("array", ArgumentNature.BIDI),
        source("array.source", ArgumentNature.INPUT),
        index("array.index", ArgumentNature.INPUT),
        sequenceArray("sequenceArray", ArgumentNature.INPUT, true, true);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private SecurityArraySorterParameter(String value, ArgumentNature nature, boolean optional, boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        private SecurityArraySorterParameter(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        private SecurityArraySorterParameter(String value, ArgumentNature nature) {
            this(value, nature, ArgumentNature.OUTPUT.equals(nature), false);
        }

        public static SecurityArraySorterParameter fromValue(String value) {
            for (SecurityArraySorterParameter parameter : values()) {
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
     * Holds what the comparators need for one main-array entry. sequence stays null unless the
     * entry appears in some sequence array.
     */
    private static class SecurityEntry {
        private ModelRef modelRef;
        private String source;
        private BigDecimal index;
        private Integer sequence;

        public SecurityEntry(ModelRef modelRef, String source, BigDecimal index) {
            this.modelRef = modelRef;
            this.source = source;
            this.index = index;
        }

        public ModelRef getModelRef() {
            return modelRef;
        }

        public String getSource() {
            return source;
        }

        public BigDecimal getIndex() {
            return index;
        }

        public Integer getSequence() {
            return sequence;
        }

        public void setSequence(Integer sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * Maps each securitySource value, as a string, to its rank; it is cleared and rebuilt on every
     * setDomainContext call.
     */
    private final Map<String, BigDecimal> sourceOrder = new HashMap<String, BigDecimal>();

    /**
     * Rank given to sources missing from sourceOrder, which places them after every enumerated
     * source.
     */
    private final BigDecimal maxIndex = new BigDecimal(Integer.MAX_VALUE);

    @Override
    public void setDomainContext(Domain ctx) {
        super.setDomainContext(ctx);

        sourceOrder.clear();
        StaticEnumeration securitySourceEnum = ctx.getStaticEnumeration("securitySource");
        int p = 0;
        // With enumeration values A, B, C the ranks are 0, 1, 2. A value repeated in the
        // enumeration keeps the rank of its last position, since put overwrites.
        for (Object secSource : securitySourceEnum.getValues()) {
            // rank each source by its position in the enumeration
            sourceOrder.put(String.valueOf(secSource), BigDecimal.valueOf(p++));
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

        // Sorting runs only when the context is read-only or there is no input; otherwise the
        // order is reset and nothing is sorted.
        if (!(context instanceof ReadOnlyContext) && input != null) {
            resetOrder(interestContext);
            return;
        }

        ArrayParam arrayParam = getArrayParam(SecurityArraySorterParameter.array);

        // create a list of the current ids and its source
        List<SecurityEntry> entries = new ArrayList<SecurityEntry>();

        for (ModelRef occurrence : arrayParam.getEntryRefs(interestContext)) {
            DomainContext dc = interestContext.getChild(occurrence);
            String source = arrayParam.getString(dc, SecurityArraySorterParameter.source);
            BigDecimal index = arrayParam.getDecimal(dc, SecurityArraySorterParameter.index);
            // A missing index counts as zero, so the index comparison in SecurityComparator never
            // meets null.
            entries.add(new SecurityEntry(occurrence, source, (index == null ? DecimalMath.ZERO : index)));
        }

        if (getOccurrenceCount(SecurityArraySorterParameter.sequenceArray) > 0) {
            Map<ModelRef, Integer> occurrenceSequence = new HashMap<ModelRef, Integer>();

            // The counter is not reset per sequence array: with sequence arrays [X, Y] and [Z], X,
            // Y and Z get 0, 1 and 2. A reference listed twice keeps the number of its later
            // listing.
            int idx = 0;
            for (int p = 0; p < getOccurrenceCount(SecurityArraySorterParameter.sequenceArray); p++) {
                ArrayParam ruleArrayParam = getArrayParamOccurrence(SecurityArraySorterParameter.sequenceArray, p);

                // number the entries of all sequence arrays consecutively
                for (ModelRef occurrence : ruleArrayParam.getEntryRefs(interestContext)) {
                    occurrenceSequence.put(occurrence, Integer.valueOf(idx++));
                }
            }

            // now update the entries by the sequence mapping collected above
            for (SecurityEntry sortEntry : entries) {
                // Entries absent from every sequence array get null here.
                Integer secChain = occurrenceSequence.get(sortEntry.getModelRef());
                sortEntry.setSequence(secChain);
            }
        }

        // if all entries are sequenced, just sort by the sequence,
        // else sort by source order and index
        boolean allEntriesSequenced = true;
        // One unsequenced entry is enough to fall back to source ordering for the whole array,
        // ignoring every sequence number. With no sequence arrays every sequence is null, so a
        // non-empty array always takes the fallback.
        for (SecurityEntry sortEntry : entries) {
            if (null == sortEntry.getSequence()) {
                allEntriesSequenced = false;
                break;
            }
        }

        // and sort the entries
        Collections.sort(entries, allEntriesSequenced ? new IndexComparator() : new SecurityComparator());

        // and write the new positions back
        int idx = 0;
        // Collections.sort is stable, so entries with equal keys keep their current relative order
        // in the positions written here.
        for (SecurityEntry sortEntry : entries) {
            arrayParam.setPosition(interestContext, sortEntry.getModelRef(), idx++, ValueSource.MODEL);
        }
    }

    /**
     * Orders by the consecutive sequence number. It is only chosen when every entry has one, so
     * compareTo never sees null.
     */
    private final class IndexComparator implements Comparator {
        public int compareSequence(SecurityEntry o1, SecurityEntry o2) {
            return o1.getSequence().compareTo(o2.getSequence());
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareSequence((SecurityEntry) obj1, (SecurityEntry) obj2);
        }
    }

    /**
     * Orders by source rank, then by index for equal ranks. For example, with ranks A=0 and B=1,
     * entries (B, 1), (A, 5), (unknown, 0), (A, 2) sort to (A, 2), (A, 5), (B, 1), (unknown, 0).
     */
    private final class SecurityComparator implements Comparator {
        public int compareSecurity(SecurityEntry o1, SecurityEntry o2) {
            // get the index of the objects
            BigDecimal index1 = sourceOrder.get(o1.getSource());
            BigDecimal index2 = sourceOrder.get(o2.getSource());

            // if not in sourceList, just handle them as the highest index
            if (index1 == null) {
                index1 = maxIndex;
            }
            if (index2 == null) {
                index2 = maxIndex;
            }

            // Unknown and null sources both end up at maxIndex, so they compare equal here and
            // fall through to the index comparison.
            int compare = index1.compareTo(index2);

            if (compare == 0) {
                return o1.getIndex().compareTo(o2.getIndex());
            }

            return compare;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareSecurity((SecurityEntry) obj1, (SecurityEntry) obj2);
        }
    }

    protected ProcessorArgument findArgument(String value) throws IllegalArgumentException {
        return SecurityArraySorterParameter.fromValue(value);
    }

    protected ProcessorArgument[] getArguments() {
        return SecurityArraySorterParameter.values();
    }
}
