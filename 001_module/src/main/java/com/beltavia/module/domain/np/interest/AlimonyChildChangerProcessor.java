/*
 * Keeps a list of alimony-child entries in step with a per-entry chooser and with a separate list
 * of children. process receives each change, looks at which argument changed and what kind of
 * event arrived, and hands off to one handler. When a chooser value is set, the matching unlinked
 * child entry is put into the alimony list at that position and given the owning relation's type
 * and uuid. A rejected choice restores the previous value and adds a validation message. List
 * additions and removals on either list keep the entries' chooser and relation-id fields in sync.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.impl.SecondaryArrayEntity;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.validation.message.ValidationMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Haelt die Liste der Unterstützungskinder mit der Auswahl aus der Kinderliste synchron.
 */
public class AlimonyChildChangerProcessor extends AbstractProcessor {

    private static final Logger log = LoggerFactory.getLogger(
            AlimonyChildChangerProcessor.class);

    public static final String PROCESSOR_NAME = "alimonyChildChanger";
    
    public static final String CREATE = "create";

    /**
     * Argumente des Processors.
     */
    public enum ChildChangerArgument implements ProcessorArgument {
        /**
         * Dotless keys are read from the owning context. Dotted keys address a field inside each
         * entry of the alimonyChild or child array, and updateAlimonyChildChooser copies
         * relationUuid and relationType into those entry fields.
         */
        relationUuid("relationUuid", ArgumentNature.INPUT),

        relationType("relationType", ArgumentNature.INPUT),

        alimonyChild("alimonyChild", ArgumentNature.BIDI),

        alimonyChildChooser(
                "alimonyChild.chooser",
                ArgumentNature.INPUT),

        alimonyChildUuid("alimonyChild.uuid",
                ArgumentNature.BIDI_DIRECT),

        alimonyChildRelationId(
                "alimonyChild.relationId",
                ArgumentNature.BIDI_DIRECT),

        alimonyChildRelationType(
                "alimonyChild.relationType",
                ArgumentNature.BIDI_DIRECT),

        child("child",
                ArgumentNature.BIDI),

        childUuid(
                "child.uuid",
                ArgumentNature.BIDI_DIRECT),

        childRelationId(
                "child.relationId",
                ArgumentNature.BIDI_DIRECT);

        /**
         * Key the argument is looked up by in fromName, which can differ from the constant's own
         * name.
         */
        private final String m_value;
        private final ArgumentNature m_nature;
        /**
         * Derived from the nature by the two-argument constructor unless it is given explicitly.
         */
        private final boolean m_optional;
        private final boolean m_list;

        ChildChangerArgument(final String value, final ArgumentNature nature,
                final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        ChildChangerArgument(final String value, final ArgumentNature nature,
                final boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Only OUTPUT arguments become optional. None of the constants above uses OUTPUT and none
         * passes a list flag, so every argument ends up required and single-entry.
         */
        ChildChangerArgument(final String value, final ArgumentNature nature) {
            this(value, nature, nature == ArgumentNature.OUTPUT, false);
        }

        /**
         * Linear scan on the string key, not the enum name. For example, "alimonyChild.uuid"
         * yields alimonyChildUuid, while "alimonyChildUuid" falls through and throws.
         */
        public static ChildChangerArgument fromName(final String name) {
            for (final ChildChangerArgument p : ChildChangerArgument.values()) {
                if (p.m_value.equals(name)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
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

    /**
     * A null input does nothing. Event types and arguments not named in the switches are ignored,
     * since neither switch has a default branch.
     */
    @Override
    protected void process(final ProcessorInput input,
            final DomainContext domainContext,
            final ProcessingContext processingContext) {
        if (input != null) {
            // The changed parameter's value is cast, so it must be one of this processor's own
            // arguments.
            switch ((ChildChangerArgument) input.getChangedParameter().getValue()) {
                case alimonyChild:
                    // Array arguments react only to list events. ADDED and BEFORE_REMOVED pass on
                    // the ref of the affected entry.
                    if (processingContext instanceof ListChangeEvent) {
                        ListChangeEvent listEvent = (ListChangeEvent) processingContext;
                        switch (listEvent.getType()) {
                            case ADDED:
                                onAlimonyChildAdded(input, domainContext, listEvent.getModelRef());
                                break;
                            case BEFORE_REMOVED:
                                onAlimonyChildBeforeRemoved(input, domainContext, listEvent);
                                break;
                            case LIST_CHANGED:
                                onAlimonyChildListChanged(input, domainContext);
                                break;
                        }
                    }
                    break;
                case alimonyChildChooser:
                    // Only a change carrying the VALUE aspect triggers a replacement, so other
                    // aspect updates on the chooser leave the lists untouched.
                    if (processingContext instanceof ValueEvent
                            && ((ValueEvent) processingContext).hasState(ValueEvent.Aspect.VALUE)) {
                        updateAlimonyChildChooser(input, domainContext);
                    }
                    break;
                case child:
                    if (processingContext instanceof ListChangeEvent) {
                        ListChangeEvent listEvent = (ListChangeEvent) processingContext;
                        switch (listEvent.getType()) {
                            case ADDED:
                                onChildAdded(input, domainContext, listEvent.getModelRef());
                                break;
                            case BEFORE_REMOVED:
                                onChildBeforeRemoved(input, domainContext, listEvent);
                                break;
                            case LIST_CHANGED:
                                onChildListChanged(input, domainContext);
                                break;
                        }
                    }
                    break;


            }
        }

    }

    /**
     * Change/replace selected child.
     * 
     * @param input
     * @param domainContext
     */
    private void updateAlimonyChildChooser(final ProcessorInput input,
            final DomainContext domainContext) {
        // The chooser value is evaluated against the input itself, which represents the alimony
        // entry being edited.
        Object chooserValue = input.getChangedParameter()
                .eval(input);
        ArrayParam alimonyArray = getArrayParam(ChildChangerArgument.alimonyChild);
        // Maps the entry's index to its position in the alimony array. A negative result means the
        // input is not a current entry, so there is nothing to replace.
        int index = alimonyArray.indexOf(domainContext, input.getIndex());
        if (index < 0) {
            return;
        }
        if (chooserValue != null) {
            // user selected new child
            ModelRef newChild = findChildRelation(domainContext, chooserValue);
            // Rejects a child uuid with no free child entry, and a child already in the alimony
            // list. For example, choosing uuid A when A's entry is already listed keeps the old
            // entry and reverts the chooser.
            if (newChild == null
                    || alimonyArray.getEntryRefs(domainContext).contains(newChild)) {
                // child already selected or is not there so leave previous child
                // restore chooser value
                Object previousChild = alimonyArray.getEntryValue(input,
                        ChildChangerArgument.alimonyChildUuid);
                ValueParam chooserParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildChooser);
                // The chooser is reset to the entry's previous uuid only if the chooser accepts
                // that value, otherwise it is cleared, so it never keeps an invalid value.
                if (chooserParam.isValid(input, previousChild)) {
                    chooserParam.setValue(input, previousChild, ValueSource.MODEL);
                } else {
                    chooserParam.setValue(input, null, ValueSource.MODEL);
                }
                // The message code comes from the array's entity. It is attached to the chooser's
                // node only when the chooser has a field context, and carries the previous uuid as
                // its argument.
                String resource = ((SecondaryArrayEntity) alimonyArray.getEntity()).getRejectionMessageCode();
                DomainContext fieldContext = chooserParam.getContext(input);
                if (fieldContext != null) {
                    ModelNode attribute = fieldContext.getNode(chooserParam.getValue());
                    input.getMessages().add(new ValidationMessage(resource, attribute,
                            previousChild));
                }
                return;
            }
            // select child in list
            alimonyArray.replaceAt(domainContext, index, newChild, ValueSource.MODEL, false);
            
            // The context is taken from the new ref after the replacement, so the writes below
            // land on the entry now in the list.
            DomainContext entryContext = domainContext.getChild(newChild);
            ValueParam chooserParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildChooser);
            chooserParam.setValue(entryContext, chooserValue, ValueSource.MODEL);
            
            // The owning relation's type and uuid are copied onto the entry. A set relationId
            // later makes findChildRelation treat this child as already linked.
            Object relationType = getValueParam(ChildChangerArgument.relationType).getValue(domainContext);
            ValueParam relationTypeParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildRelationType);
            relationTypeParam.setValue(entryContext, relationType, ValueSource.MODEL);
            
            Object relationUuid = getValueParam(ChildChangerArgument.relationUuid).getValue(domainContext);
            ValueParam relationIdParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildRelationId);
            relationIdParam.setValue(entryContext, relationUuid, ValueSource.MODEL);
            
        } else {
            // child removed from selection
            alimonyArray.removeEntry(domainContext, index, ValueSource.MODEL);
        }

        // For a deleting input, the relation id is cleared before the entry at the input's index
        // is removed from the array.
        if (input.isDeleting()) {
            ValueParam relationIdParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildRelationId);
            relationIdParam.setValue(input, null, ValueSource.MODEL);
            alimonyArray.removeEntry(domainContext, input.getIndex(), ValueSource.MODEL);
        }

    }


    /**
     * Return existing child entry which has no relation id.
     * 
     * @param domainContext
     * @param chooserValue
     * @return child entry reference or null
     */
    private ModelRef findChildRelation(final DomainContext domainContext,
            final Object chooserValue) {
        // The caller guarantees chooserValue is not null. The scan stops at the first child whose
        // uuid equals it: with [A with relationId X, A with none], choosing A returns null because
        // the first match is already linked.
        ArrayParam childArray = getArrayParam(ChildChangerArgument.child);
        ValueParam childUuidParam = childArray.getValueParam(ChildChangerArgument.childUuid);
        ValueParam childRelationIdParam = childArray.getValueParam(ChildChangerArgument.childRelationId);
        List<ModelRef> entries = childArray.getEntryRefs(domainContext);
        for (ModelRef entry : entries) {
            DomainContext entryContext = domainContext.getChild(entry);
            Object childUuid = childUuidParam.getValue(entryContext);
            if (chooserValue.equals(childUuid)) {
                if (childRelationIdParam.getValue(entryContext) == null) {
                    return entry;
                }
                // relation already exists
                return null;
            }
        }
        return null;
    }

    /**
     * Initialises a newly added entry's chooser from its uuid, applying the chooser's validity
     * check rather than forcing the value.
     */
    private void onAlimonyChildAdded(final ProcessorInput input, final DomainContext context,
                                    final ModelRef modelRef) {
        syncAlimonyChildChooser(input, modelRef, false);
    }

    private void onAlimonyChildBeforeRemoved(final ProcessorInput input, final DomainContext context,
                                             final ListChangeEvent listEvent) {
        // Works on the sub-input of the entry about to be removed, while its values can still be
        // written.
        ProcessorInput alimonyInput = input.getSubInput(listEvent.getModelRef());
        // Only a user-initiated removal clears the relation id. The chooser below is cleared for
        // every source.
        if (listEvent.getSource() == ValueSource.USER) {
            getArrayParam(ChildChangerArgument.alimonyChild)
                    .getValueParam(ChildChangerArgument.alimonyChildRelationId)
                    .setValue(alimonyInput, null, ValueSource.MODEL);
        }
        getArrayParam(ChildChangerArgument.alimonyChild)
                .getValueParam(ChildChangerArgument.alimonyChildChooser)
                .setValue(alimonyInput, null, ValueSource.MODEL);
    }
    
    /**
     * Sets the chooser of the given alimony child entry to its uuid, or to null if the chooser does not accept it
     * and forceChooserValue is false.
     */
    private void syncAlimonyChildChooser(final DomainContext context, final ModelRef alimonyChildRef, final boolean forceChooserValue){
        DomainContext entryContext = context.getChild(alimonyChildRef);
        ArrayParam alimonyArray = getArrayParam(ChildChangerArgument.alimonyChild);
        Object alimonyValue = alimonyArray.getEntryValue(entryContext, ChildChangerArgument.alimonyChildUuid);
        ValueParam chooserParam = alimonyArray.getValueParam(ChildChangerArgument.alimonyChildChooser);
        if (forceChooserValue || chooserParam.isValid(entryContext, alimonyValue)) {
            chooserParam.setValue(entryContext, alimonyValue, ValueSource.MODEL);
        } else {
            chooserParam.setValue(entryContext, null, ValueSource.MODEL);
        }
    }

    /**
     * Intentionally empty, since ADDED and BEFORE_REMOVED already cover single-entry changes.
     */
    private void onAlimonyChildListChanged(final ProcessorInput input, final DomainContext context) {
        // nothing to do
    }
    
    @Override
    protected ProcessorArgument findArgument(final String argument)
            throws IllegalArgumentException {
        // Resolves by string key, and an unknown key propagates fromName's
        // IllegalArgumentException.
        return ChildChangerArgument.fromName(argument);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        // Exposes every constant, so all listed arguments are declared for this processor.
        return ChildChangerArgument.values();
    }
    
    /**
     * If the added child is also an alimony child entry, sets its chooser.
     */
    private void onChildAdded(final ProcessorInput input, final DomainContext context,
            final ModelRef modelRef) {
        // A child ref found in the alimony array is a child that was moved there by
        // updateAlimonyChildChooser.
        List<ModelRef> entries = getArrayParam(ChildChangerArgument.alimonyChild).getEntryRefs(context);
        if (entries.contains(modelRef)) {
            // Forced, so the entry's uuid is written to the chooser without the validity check.
            syncAlimonyChildChooser(input, modelRef, true);
        }
    }
    /**
     * No action is taken on a child removal.
     */
    private void onChildBeforeRemoved(final ProcessorInput input, final DomainContext context,
            final ListChangeEvent listEvent) {
    }
    /**
     * No action is taken on a bulk change of the child list.
     */
    private void onChildListChanged(final ProcessorInput input, final DomainContext context) {
    }    
}
