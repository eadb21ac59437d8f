/*
 * Keeps a secondary list, whose entries are primary list entries, in step with a chooser value
 * held on each secondary entry. process dispatches on which argument changed and on the event
 * type. A chooser value change runs syncSecondaryItem, which looks up the primary entry whose uuid
 * matches the choice. It then swaps that entry into the secondary list, removes the secondary
 * entry on a null choice, or restores the chooser and records a rejection message. Additions on
 * either list re-sync the affected secondary entry's chooser from its uuid, and a secondary
 * entry's chooser is cleared just before it is removed.
 */
package com.beltavia.module.domain.np.interest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.impl.SecondaryArrayEntity;
import com.beltavia.core.domain.validation.message.ValidationMessage;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

/**
 * This processor is responsible for on-demand creation of secondary array items based on primary array items.
 */
public class SecondaryArrayChooserProcessor extends AbstractProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(SecondaryArrayChooserProcessor.class);
    
    public static final String PRIMARY_UUID_CHOOSER_NAME = "primaryUuidChooser"; //$NON-NLS-1$
    public static final String CREATE = "create"; //$NON-NLS-1$

    /**
     * Arguments this processor binds; each string is the name that byName and findArgument
     * resolve, and the nature gives the direction of the binding.
     */
    public enum SecondaryArrayArgument implements ProcessorArgument {
        secondary("secondary", ArgumentNature.BIDI), //$NON-NLS-1$
        secondaryChooser("secondary.chooser", ArgumentNature.INPUT), //$NON-NLS-1$
        secondaryUuid( "secondary.uuid", ArgumentNature.BIDI_DIRECT ), 
        
        primary("primary", ArgumentNature.BIDI), //$NON-NLS-1$
        primaryUuid("primary.uuid", ArgumentNature.BIDI_DIRECT); //$NON-NLS-1$

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private SecondaryArrayArgument(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private SecondaryArrayArgument(final String value, final ArgumentNature nature, final boolean optional) {
            this( value, nature, optional, false );
        }

        /**
         * Every constant uses this constructor, so optional is true only for OUTPUT nature. No
         * constant has that nature, so all five are required and none allows multiple entries.
         */
        private SecondaryArrayArgument(final String value, final ArgumentNature nature) {
            this(value, nature, (nature == ArgumentNature.OUTPUT), false);
        }

        /**
         * Linear search over the constants' strings; an unknown name throws
         * IllegalArgumentException, which findArgument passes on to the caller.
         */
        public static SecondaryArrayArgument byName(final String name) {
            for ( final SecondaryArrayArgument t : SecondaryArrayArgument.values() ) {
                if (t.m_value.equals(name)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name); //$NON-NLS-1$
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
     * A null input returns with no effect. The changed parameter's value is cast to this enum, so
     * it must be one of these constants. Changes to secondaryUuid or primaryUuid fall to the
     * default branch and do nothing, as do LIST_CHANGED events and every primary removal.
     */
    @Override
    protected void process(final ProcessorInput input, final DomainContext ctx, final ProcessingContext event) {
        if ( input == null ) {
            return;
        }
        
        switch ( (SecondaryArrayArgument)( input.getChangedParameter().getValue() ) ) {
            case secondary:
                if ( event instanceof ListChangeEvent ) {
                    final ListChangeEvent listEvent = (ListChangeEvent)event;
                    switch ( listEvent.getType() ) {
                        case ADDED:
                            onSecondaryAdded( input, ctx, listEvent.getModelRef() );
                            break;
                        case LIST_CHANGED:
                            onSecondaryListChanged( input, ctx );
                            break;
                        case BEFORE_REMOVED:
                            onSecondaryBeforeRemoved( input, ctx, listEvent );
                            break;
                        default:
                            // No op
                            break;
                    }
                }
                break;
                
            case secondaryChooser:
                // Only an event carrying the VALUE aspect triggers a sync; other aspect changes on
                // the chooser are ignored.
                if ( event instanceof ValueEvent && ( (ValueEvent)event ).hasState( ValueEvent.Aspect.VALUE ) ) {
                    syncSecondaryItem( input, ctx );
                }
                break;
                
            case primary:
                if ( event instanceof ListChangeEvent ) {
                    final ListChangeEvent listEvent = (ListChangeEvent)event;
                    switch ( listEvent.getType() ) {
                        case ADDED:
                            refreshSecondaryChooser( input, ctx, listEvent.getModelRef() );
                            break;
                        case LIST_CHANGED:
                            onPrimaryListChanged( input, ctx );
                            break;
                        case BEFORE_REMOVED:
                            onPrimaryBeforeRemoved( input, ctx, listEvent );
                            break;
                        default:
                            // No op
                            break;
                    }
                }
                break;
                
            default:
                // No op
        }
    }

    /**
     * Applies a new chooser value to the secondary entry being edited. A matching primary entry
     * replaces it, a null choice removes it, and an unknown or duplicate choice is rejected.
     */
    private void syncSecondaryItem( final ProcessorInput input, final DomainContext ctx ) {
        final Object uuid = input.getChangedParameter().eval( input );

        final ArrayParam secondaryParam = getArrayParam( SecondaryArrayArgument.secondary );
        // The edited entry is located by the input's path; a negative index means the chooser lies
        // outside the secondary list.
        final int lastIdx = secondaryParam.indexOf( ctx, input.getPath() );
        if ( lastIdx < 0 ) {
            // Item not found in the secondary list, nothing to do
            return;
        }
            
        if ( uuid != null ) {
            final ModelRef ref = findPrimaryByValue( ctx, uuid );
            // Example: primary holds A (uuid u1) and B (uuid u2), and secondary holds [A].
            // Choosing u2 in A finds B, which is not listed, so index 0 becomes B. Choosing u1
            // finds A, which is already listed, so the choice is rejected.
            if ( ref == null || secondaryParam.getEntryRefs( ctx ).contains( ref ) ) {
                final Object secUuid = secondaryParam.getEntryValue( input, SecondaryArrayArgument.secondaryUuid );
                final ValueParam chooser = secondaryParam.getValueParam( SecondaryArrayArgument.secondaryChooser );
                
                // On rejection, the chooser is put back to the entry's stored secondary uuid, or
                // cleared if that uuid is not a valid choice.
                if ( chooser.isValid( input, secUuid ) ) {
                    chooser.setValue( input, secUuid, ValueSource.MODEL );
                }
                else {
                    chooser.setValue( input, null, ValueSource.MODEL );
                }

                final SecondaryArrayEntity secEntity = (SecondaryArrayEntity)( secondaryParam.getEntity() );
                final String rejectionCode = secEntity.getRejectionMessageCode();

                // The rejection message is added only when the chooser has a context; its node is
                // looked up from the restored chooser value and carries the stored uuid.
                final DomainContext chooserCtx = chooser.getContext( input );
                if ( chooserCtx != null ) {
                    final ModelNode rejected = chooserCtx.getNode( chooser.getValue() );
                    input.getMessages().add(new ValidationMessage( rejectionCode, rejected, secUuid ) );
                }

                // This early return means a rejected edit leaves the list and any placeholder
                // entry untouched.
                return;
            }

            secondaryParam.replaceAt( ctx, lastIdx, ref, ValueSource.MODEL, false );
            
            // The chooser is written in the replacement entry's own child context, so the chosen
            // uuid shows on the entry that now sits at this index.
            final DomainContext subCtx = ctx.getChild( ref );
            
            final ValueParam uuidParam = secondaryParam.getValueParam( SecondaryArrayArgument.secondaryChooser );
            uuidParam.setValue( subCtx, uuid, ValueSource.MODEL );
        }
        else {
            // A null choice deletes the edited entry from the secondary list.
            secondaryParam.removeEntry( ctx, lastIdx, ValueSource.MODEL );
        }
        
        // Only reached after a replacement or a removal, never after a rejection.
        if ( input.isPlaceholder() ) {
            // Remove the item the chooser was edited in
            secondaryParam.removeEntry( ctx, input.getPath(), ValueSource.MODEL );
        }
    }

    /**
     * Returns the first primary entry whose primaryUuid equals the given value, read in that
     * entry's child context, or null if none matches. The uuid must be non-null.
     */
    private ModelRef findPrimaryByValue( final DomainContext ctx, final Object uuid ) {
        final ArrayParam primaryParam = getArrayParam( SecondaryArrayArgument.primary );
        final ValueParam uuidParam = primaryParam.getValueParam( SecondaryArrayArgument.primaryUuid );
        for ( final ModelRef ref : (List<ModelRef>)(List)primaryParam.getEntryRefs( ctx ) ) {
            final DomainContext subCtx = ctx.getChild( ref );
            final Object otherUuid = uuidParam.getValue( subCtx );
            if ( uuid.equals( otherUuid ) ) {
                return ref;
            }
        }
        return null;
    }


    private void onPrimaryListChanged( final ProcessorInput input, final DomainContext ctx ) {
        // No op
    }


    /**
     * Runs before the entry leaves the list, so its chooser can still be reached through the
     * sub-input for the removed ref.
     */
    private void onSecondaryBeforeRemoved( final ProcessorInput input, final DomainContext ctx, final ListChangeEvent listEvent ) {
        // Clear the chooser of the item being removed
        final ProcessorInput subInput = input.getSubInput( listEvent.getModelRef() );
        final ArrayParam secondaryList = getArrayParam( SecondaryArrayArgument.secondary );
        final ValueParam chooser = secondaryList.getValueParam( SecondaryArrayArgument.secondaryChooser );
        chooser.setValue( subInput, null, ValueSource.MODEL );
    }

    private void onPrimaryBeforeRemoved( final ProcessorInput input, final DomainContext ctx, final ListChangeEvent listEvent ) {
        // No op
    }

    /**
     * A new secondary entry gets its chooser initialised from its uuid, with the validity check
     * applied.
     */
    private void onSecondaryAdded( final ProcessorInput input, final DomainContext ctx, final ModelRef subCtxId ) {
        syncSecondaryChooser( input, subCtxId, false );
    }

    /**
     * Copies the entry's secondary uuid into its chooser. An invalid uuid clears the chooser
     * unless forceReset is set, in which case the uuid is written unchecked. Callers pass their
     * ProcessorInput as the context here.
     */
    private void syncSecondaryChooser( final DomainContext ctx, final ModelRef subCtxId, final boolean forceReset ) {
        final DomainContext subCtx = ctx.getChild( subCtxId );

        final ArrayParam secondaryParam = getArrayParam( SecondaryArrayArgument.secondary );
        final Object uuid = secondaryParam.getEntryValue( subCtx, SecondaryArrayArgument.secondaryUuid );
        final ValueParam uuidParam = secondaryParam.getValueParam( SecondaryArrayArgument.secondaryChooser );
        if ( forceReset || uuidParam.isValid( subCtx, uuid ) ) {
            uuidParam.setValue( subCtx, uuid, ValueSource.MODEL );
        }
        else {
            // Invalid uuid
            uuidParam.setValue( subCtx, null, ValueSource.MODEL );
        }
    }

    private void onSecondaryListChanged( final ProcessorInput input, final DomainContext ctx ) {
        // No op
    }

    /**
     * Name lookup delegates to the enum, so unknown names raise IllegalArgumentException.
     */
    @Override
    protected ProcessorArgument findArgument( final String name ) throws IllegalArgumentException {
        return SecondaryArrayArgument.byName( name );
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return SecondaryArrayArgument.values();
    }

    /**
     * When a primary entry is added that is also present in the secondary list, its chooser is
     * rewritten from its secondary uuid without the validity check. Refs not in the secondary list
     * are ignored.
     */
    private void refreshSecondaryChooser( final ProcessorInput input, final DomainContext ctx, final ModelRef subCtxId ) {
        final ArrayParam secondaryParam = getArrayParam( SecondaryArrayArgument.secondary );
        if ( secondaryParam.getEntryRefs( ctx ).contains( subCtxId ) ) {
            syncSecondaryChooser( input, subCtxId, true );
        }
    }
}
