// Stand-in for the maker's processor input, which is not available: the change that triggers a processor (null on a full recalculation).
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.validation.message.ValidationMessage;

import java.util.Collection;

public interface ProcessorInput extends DomainContext {

    /** The parameter occurrence whose change triggers the processor. */
    ParameterOccurrence getChangedParameter();

    /** What kind of change triggered the processor; none on a full recalculation. */
    Change getEvent();

    /** The index of the list entry the change is in. */
    int getIndex();

    boolean hasChanged();

    /** Whether the changed entry is an empty placeholder at the end of its list. */
    boolean isPlaceholder();

    /** Whether the changed entry is being removed. */
    boolean isDeleting();

    /** The list entry the change is in. */
    ModelRef getSourceRef();

    /** The path of the changed value. */
    Object getPath();

    /** The messages the processor reports to the user. */
    Collection<ValidationMessage> getMessages();

    /** The same change seen from the entry the reference points at. */
    ProcessorInput getSubInput(ModelRef ref);

    interface Change {

        boolean isValueChange();

        boolean isEffective();
    }
}
