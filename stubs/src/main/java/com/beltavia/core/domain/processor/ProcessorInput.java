// Stand-in for the maker's processor input, which is not available: the change that triggers a processor (null on a full recalculation).
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.context.DomainContext;

public interface ProcessorInput extends DomainContext {

    /** The parameter occurrence whose change triggers the processor. */
    ParameterOccurrence getChangedParameter();
}
