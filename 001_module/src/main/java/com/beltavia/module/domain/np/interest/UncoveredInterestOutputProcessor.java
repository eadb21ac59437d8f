/*
 * Copies the cantonal and communal distributed debt interest of each repCant.repComm revenue entry
 * to the repCantComm revenue entry with the same uuid. process returns early when the changed
 * parameter is unbound or when the input processor's active state is TRUE. Otherwise it builds a
 * uuid-keyed map of InterestEntry values, writes them silently into every repCantComm occurrence
 * while recording which values changed, and then triggers only those. During that trigger pass it
 * holds activeState at TRUE. ParamName gives AbstractProcessor the argument names, natures and
 * optionality through findArgument and getArguments.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor that copies the cantonal and communal uncovered interest from input context to output context.
 */
public class UncoveredInterestOutputProcessor extends AbstractProcessor {

    /** Output name of this processor. */
    public static final String OUTPUT_NAME = "uncoveredInterestOutput";

    /**
     * Each constant pairs a dotted parameter path with its nature, optionality and list flag; the
     * paths nest, so child parameters are looked up through the array or composite parameter of
     * their parent path.
     */
    private enum ParamName implements ProcessorArgument {

        /** Input - active state of the uncovered interest input processor. */
        UNCOVEREDINTEREST_INPUT_PROC_ACTIVE("uncoveredInterestInputProcessorActiveState", ArgumentNature.INPUT),

        /** Input - repCant. */
        REPC("repCant", ArgumentNature.INPUT),

        /** Input - repComm. */
        REPC_REPC("repCant.repComm", ArgumentNature.INPUT),

        /** Input - uuid. */
        REPC_REPC_UUID("repCant.repComm.uuid", ArgumentNature.INPUT),

        /** Input - revenue. */
        REPC_REPC_REV("repCant.repComm.revenue", ArgumentNature.INPUT),

        /** Input - distDebtInterestCantonal. */
        REPC_REPC_REV_D_INTEREST_CANTONAL("repCant.repComm.revenue.distDebtInterestCantonal", ArgumentNature.INPUT),

        /** Input - distDebtInterestCommunal. */
        REPC_REPC_REV_D_INTEREST_COMMUNAL("repCant.repComm.revenue.distDebtInterestCommunal", ArgumentNature.INPUT),

        /** Input - repCantComm. */
        REPCC("repCantComm", ArgumentNature.INPUT),

        /** Input - uuid. */
        REPCC_UUID("repCantComm.uuid", ArgumentNature.INPUT),

        /** Input - revenue. */
        REPCC_REV("repCantComm.revenue", ArgumentNature.INPUT),

        /** Output - distDebtInterestCantonal. */
        REPCC_REV_D_INTEREST_CANTONAL("repCantComm.revenue.distDebtInterestCantonal", ArgumentNature.OUTPUT),

        /** Output - distDebtInterestCommunal. */
        REPCC_REV_D_INTEREST_COMMUNAL("repCantComm.revenue.distDebtInterestCommunal", ArgumentNature.OUTPUT),

        /** ActiveState. */
        ACTIVE_STATE("activeState", ArgumentNature.OUTPUT, true);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        /**
         * Only this constructor assigns the fields; the shorter constructors delegate here, so
         * every constant gets a list flag of false.
         */
        private ParamName(String value, ArgumentNature nature, boolean optional, boolean list) {

            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private ParamName(String value, ArgumentNature nature, boolean optional) {

            this(value, nature, optional, false);
        }

        /**
         * Optionality follows the nature: OUTPUT constants such as the two repCantComm interest
         * values become optional, and INPUT constants such as repCant become required.
         * ACTIVE_STATE uses the three-argument form to be optional explicitly.
         */
        private ParamName(String value, ArgumentNature nature) {

            this(value, nature, nature == ArgumentNature.OUTPUT, false);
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

        /**
         * Does a linear scan over all constants comparing the full dotted path, so a partial or
         * misspelled path like "repCant.revenue" throws IllegalArgumentException instead of
         * returning null.
         */
        public static ParamName fromValue(String value) {

            for (ParamName param : values()) {
                if (param.m_value.equals(value)) {
                    return param;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + value);
        }
    }

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(UncoveredInterestOutputProcessor.class);

    /**
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#applyUncoveredInterest(
     * com.beltavia.core.domain.processor.ProcessorInput, com.beltavia.core.domain.context.DomainContext,
     * com.beltavia.core.domain.processing.ProcessingContext)
     */
    @Override
    protected void process(
        ProcessorInput input,
        DomainContext context,
        ProcessingContext processingContext) {

        // If the given input is not active.
        if ((input != null) && (input.getChangedParameter() != null)) {
            // The early return happens only when a changed parameter exists and is unbound; a null
            // input or a null changed parameter lets processing continue.
            if (!input.getChangedParameter().isBound()) {
                return;
            }
        }

        // Boolean.TRUE.equals makes a null or FALSE state continue processing, so only an explicit
        // TRUE from the input processor skips the copy.
        if (Boolean.TRUE.equals(getValue(context, ParamName.UNCOVEREDINTEREST_INPUT_PROC_ACTIVE))) {
            return;
        }

        /*
         * Retrieve the array parameters of input "repCant"
         */
        Map<String, InterestEntry> interestValues = new HashMap<>();

        // These descriptors are resolved once from the parameter tree and then reused against each
        // element's child context inside the loops.
        ArrayParam elementRepCant = getArrayParam(ParamName.REPC);
        ArrayParam elementRepComm = elementRepCant.getArrayParam(ParamName.REPC_REPC);

        CompositeParam interestInputRev = elementRepComm.getCompositeParam(ParamName.REPC_REPC_REV);

        /*
         * Iterate over the array and collect the cantonal and communal uncovered interests.
         */
        for (ModelRef repCantRef : elementRepCant.getEntryRefs(context)) {
            DomainContext elementRepCantContext = context.getChild(repCantRef);

            for (ModelRef repCommRef : elementRepComm.getEntryRefs(elementRepCantContext)) {
                DomainContext repCommElemntContext = elementRepCantContext.getChild(repCommRef);

                String uuid = elementRepComm.getString(repCommElemntContext, ParamName.REPC_REPC_UUID);
                // Entries with a null or whitespace-only uuid are skipped, because the map key is
                // the uuid used to match repCantComm entries.
                if ((uuid == null) || (uuid.trim().length() == 0)) {
                    continue;
                }
                // Only the first revenue entry (index 0) of each repComm element is read.
                ModelRef repCommRevenueRef = interestInputRev.getRef(repCommElemntContext, 0);

                DomainContext repCommRevenue = repCommElemntContext.getChild(repCommRevenueRef);

                BigDecimal distDebtInterestCantonal =
                    interestInputRev.getDecimal(
                        repCommRevenue,
                        ParamName.REPC_REPC_REV_D_INTEREST_CANTONAL);
                BigDecimal distDebtInterestCommunal =
                    interestInputRev.getDecimal(
                        repCommRevenue,
                        ParamName.REPC_REPC_REV_D_INTEREST_COMMUNAL);

                InterestEntry interestEntry =
                    new InterestEntry(uuid, distDebtInterestCantonal, distDebtInterestCommunal);
                // A uuid appearing in several repCant elements keeps only the values from the last
                // one visited, since put overwrites.
                interestValues.put(uuid, interestEntry);
            }
        }

        /*
         * Retrieve the array parameter "repCantComm"
         */

        ArrayParam inputCantComm = getArrayParam(ParamName.REPCC);

        CompositeParam outputCantCommRev = inputCantComm.getCompositeParam(ParamName.REPCC_REV);

        // Iterate over the array and copy the cantonal and communal uncovered interests
        int entryCount = inputCantComm.size(context);

        // Used as a yes/no flag: it becomes 1 as soon as any occurrence has a changed value and
        // never goes back to 0.
        int nullTolerantChanged = 0;
        // Per-occurrence flags let the second pass trigger exactly the values that changed,
        // indexed the same way as the occurrences.
        boolean[] cantonalChanged = new boolean[entryCount];
        boolean[] communalChanged = new boolean[entryCount];
        for (int i = 0; i < entryCount; i++) {
            DomainContext inputCantCommContext = inputCantComm.occurrence(context, i);

            String uuid = inputCantComm.getString(inputCantCommContext, ParamName.REPCC_UUID);
            InterestEntry interestEntry = interestValues.get(uuid);
            // A repCantComm uuid with no map entry gets null for both interests, so its outputs
            // are set to null rather than left untouched.
            BigDecimal interestCantonal = (interestEntry == null) ? null : interestEntry.getCantonalInterest();
            BigDecimal interestCommunal = (interestEntry == null) ? null : interestEntry.getCommunalInterest();

            ModelRef cantCommRevRef = outputCantCommRev.getRef(inputCantCommContext, 0);
            DomainContext cantCommRev = inputCantCommContext.getChild(cantCommRevRef);
            // The value is written with ValueSource.SILENT and the boolean returned by setValue is
            // stored as the change flag; the triggers for these flags are issued in the second
            // pass.
            cantonalChanged[i] =
                outputCantCommRev.setValue(
                    cantCommRev,
                    ParamName.REPCC_REV_D_INTEREST_CANTONAL,
                    interestCantonal,
                    ValueSource.SILENT);
            communalChanged[i] =
                outputCantCommRev.setValue(
                    cantCommRev,
                    ParamName.REPCC_REV_D_INTEREST_COMMUNAL,
                    interestCommunal,
                    ValueSource.SILENT);
            if (cantonalChanged[i] || communalChanged[i]) {
                nullTolerantChanged = 1;
            }
        }
        // Example: with three occurrences where only occurrence 1's cantonal value changed,
        // activeState is set TRUE, one trigger fires for occurrence 1 cantonal, and activeState
        // returns to FALSE.
        if (nullTolerantChanged != 0) {
            // Apply the changed values while the active state is set.
            setValue(context, ParamName.ACTIVE_STATE, Boolean.TRUE);

            try {
                for (int i = 0; i < entryCount; i++) {
                    if (cantonalChanged[i] || communalChanged[i]) {
                        // Occurrence and revenue child are resolved again by index, which relies
                        // on the occurrence order matching the first pass.
                        DomainContext inputCantCommContext = inputCantComm.occurrence(context, i);

                        ModelRef cantCommRevRef = outputCantCommRev.getRef(inputCantCommContext, 0);
                        DomainContext cantCommRev = inputCantCommContext.getChild(cantCommRevRef);
                        if (cantonalChanged[i]) {
                            outputCantCommRev.getValueParam(ParamName.REPCC_REV_D_INTEREST_CANTONAL).trigger(
                                cantCommRev);
                        }
                        if (communalChanged[i]) {
                            outputCantCommRev.getValueParam(ParamName.REPCC_REV_D_INTEREST_COMMUNAL).trigger(
                                cantCommRev);
                        }
                    }
                }

            } finally {
                // Resetting in finally keeps activeState from staying TRUE if a trigger throws.
                setValue(context, ParamName.ACTIVE_STATE, Boolean.FALSE);
            }
        }
    }

    /**
     * Immutable holder for one uuid's two interest values, used as the map value between the
     * collect and copy passes.
     */
    private static class InterestEntry {

        final private String uuid;
        final private BigDecimal cantonalInterest;
        final private BigDecimal communalInterest;

        public InterestEntry(String uuid, BigDecimal cantonalInterest, BigDecimal communalInterest) {

            this.uuid = uuid;
            this.cantonalInterest = cantonalInterest;
            this.communalInterest = communalInterest;
        }

        public String getUuid() {

            return this.uuid;
        }

        public BigDecimal getCantonalInterest() {

            return this.cantonalInterest;
        }

        public BigDecimal getCommunalInterest() {

            return this.communalInterest;
        }
    }

    /**
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#findParameter(java.lang.String)
     */
    @Override
    protected ProcessorArgument findArgument(String outputName) throws IllegalArgumentException {

        // Unknown names propagate the IllegalArgumentException from fromValue to the caller.
        return ParamName.fromValue(outputName);
    }

    /**
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#parameterValues()
     */
    @Override
    protected ProcessorArgument[] getArguments() {

        // Returns all thirteen constants, inputs and outputs alike, in declaration order.
        return ParamName.values();
    }
}
