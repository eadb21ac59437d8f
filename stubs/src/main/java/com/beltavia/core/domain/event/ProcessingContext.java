// Stand-in for the maker's processing event, which is not available: why a processor runs, and who caused it.
package com.beltavia.core.domain.event;

import com.beltavia.core.domain.ValueSource;

public class ProcessingContext {

    private final ValueSource origin;

    public ProcessingContext(ValueSource origin) {
        this.origin = origin;
    }

    public ValueSource getOrigin() {
        return origin;
    }
}
