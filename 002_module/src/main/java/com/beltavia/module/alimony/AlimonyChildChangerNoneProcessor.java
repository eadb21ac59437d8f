/*
 * A no-op processor keyed as "alimonyChildChangerNone" that changes nothing in the context but
 * still declares the alimony child changer's argument set. The nested enum maps each dotted
 * argument name to its nature and its optional and list flags, and findArgument and getArguments
 * both hand that enum to AbstractProcessor.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.logging.Logger;

/**
 * Just a dummy implementation that does nothing.
 */
public class AlimonyChildChangerNoneProcessor extends AbstractProcessor {

    private static final Logger LOG = Logger.getLogger(AlimonyChildChangerNoneProcessor.class
            .getName());

    /**
     * Processor Key.
     */
    public static final String ALIMONY_CHILD_CHANGER_NONE = "alimonyChildChangerNone";

    /**
     * The body is empty, so none of the three inputs is read or modified by this method.
     */
    @Override
    protected void process(ProcessorInput instance, DomainContext protocolEntity, ProcessingContext data) {
        // whatever is in protocolEntity is kept the same.
    }

    /**
     * Fields for the alimony child changer.
     */
    public enum AlimonyChildField implements ProcessorArgument {
        relationUuid("relationUuid", ArgumentNature.INPUT),
        relationType("relationType", ArgumentNature.INPUT),

        /**
         * Constants whose names share the "alimonyChild." or "child." prefix are kept separate
         * from the plain alimonyChild and child entries, each with its own nature.
         */
        alimonyChild("alimonyChild", ArgumentNature.BIDI),
        alimonyChildChooser("alimonyChild.chooser", ArgumentNature.INPUT),
        alimonyChildUuid("alimonyChild.uuid", ArgumentNature.BIDI_DIRECT),
        alimonyChildRelationId("alimonyChild.relationId", ArgumentNature.BIDI_DIRECT),
        alimonyChildRelationType("alimonyChild.relationType", ArgumentNature.BIDI_DIRECT),

        child("child", ArgumentNature.BIDI),
        childUuid("child.uuid", ArgumentNature.BIDI_DIRECT),
        childRelationId("child.relationId", ArgumentNature.BIDI_DIRECT);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        /**
         * Full constructor; the shorter forms fill in the remaining flags and end here.
         */
        AlimonyChildField(String value, ArgumentNature nature, boolean optional, boolean isList) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = isList;
        }

        /**
         * List support defaults to false in this form.
         */
        AlimonyChildField(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Every constant uses this form, so optional is true only for OUTPUT nature. No constant
         * here is OUTPUT, so every field is required and single-valued.
         */
        AlimonyChildField(String value, ArgumentNature nature) {
            this(value, nature, nature == ArgumentNature.OUTPUT, false);
        }

        /**
         * Convert a field argument name to the corresponding field.
         *
         * @param argName the argument name
         * @return the child field
         * @throws IllegalArgumentException if the argument is unknown
         */
        public static AlimonyChildField fromArgumentName(String argName) {
            // Linear scan matching the stored dotted name, not the constant's name: "child.uuid"
            // returns childUuid, while "childUuid" matches nothing and throws.
            for (AlimonyChildField f : values()) {
                if (f.m_value.equals(argName)) {
                    return f;
                }
            }
            // A null argName also ends here, since equals(null) is false for each stored name.
            throw new IllegalArgumentException("Unknown argument name: " + argName);
        }

        @Override
        public ArgumentNature getNature() {
            return this.m_nature;
        }

        @Override
        public boolean isOptional() {
            return this.m_optional;
        }

        @Override
        public boolean allowMultipleEntries() {
            return m_list;
        }
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        return AlimonyChildField.fromArgumentName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        // Returns all constants in declaration order as a fresh array.
        return AlimonyChildField.values();
    }
}
