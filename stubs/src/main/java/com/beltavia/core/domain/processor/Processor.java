// Stand-in for the maker's processor contract, which is not available: a processor the domain runs with its arguments bound to paths.
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;

public interface Processor {

    void setDomainContext(Domain domain);

    /** Binds the argument of the given name to a path of the declaration, with an optional key; once per occurrence. */
    ParameterOccurrence bind(String argumentName, String path, String key);

    /** Runs the processor as the engine does: no triggering input on a full recalculation. */
    void run(ProcessorInput input, DomainContext ctx, ProcessingContext event);
}
