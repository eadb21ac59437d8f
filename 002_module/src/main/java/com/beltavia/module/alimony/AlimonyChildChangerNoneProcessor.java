package com.beltavia.module.alimony;

import com.beltavia.core.domain.data.ProcessingData;
import com.beltavia.core.domain.entity.DataEntity;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInvocation;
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

    @Override
    protected void processInternal(ProcessorInvocation instance, DataEntity protocolEntity, ProcessingData data) {
        // whatever is in protocolEntity is kept the same.
    }

    /**
     * Fields for the alimony child changer.
     */
    public enum AlimonyChildField implements ProcessorArgument {
        relationUuid("relationUuid", Nature.INPUT),
        relationType("relationType", Nature.INPUT),

        alimonyChild("alimonyChild", Nature.BIDI),
        alimonyChildChooser("alimonyChild.chooser", Nature.INPUT),
        alimonyChildUuid("alimonyChild.uuid", Nature.BIDI_DIRECT),
        alimonyChildRelationId("alimonyChild.relationId", Nature.BIDI_DIRECT),
        alimonyChildRelationType("alimonyChild.relationType", Nature.BIDI_DIRECT),

        child("child", Nature.BIDI),
        childUuid("child.uuid", Nature.BIDI_DIRECT),
        childRelationId("child.relationId", Nature.BIDI_DIRECT);

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        AlimonyChildField(String value, Nature nature, boolean optional, boolean isList) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = isList;
        }

        AlimonyChildField(String value, Nature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        AlimonyChildField(String value, Nature nature) {
            this(value, nature, nature == Nature.OUTPUT, false);
        }

        /**
         * Convert a field argument name to the corresponding field.
         *
         * @param argName the argument name
         * @return the child field
         * @throws IllegalArgumentException if the argument is unknown
         */
        public static AlimonyChildField fromArgumentName(String argName) {
            for (AlimonyChildField f : values()) {
                if (f.m_value.equals(argName)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + argName);
        }

        @Override
        public Nature getNature() {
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
    protected ProcessorArgument lookupArgument(String argName) throws IllegalArgumentException {
        return AlimonyChildField.fromArgumentName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return AlimonyChildField.values();
    }
}
