// Stand-in for the maker's full-recalculation event, which is not available: a processor run with no change behind it.
package com.beltavia.core.domain.event;

import com.beltavia.core.domain.ValueSource;

public class ReadOnlyContext extends ProcessingContext {

    public ReadOnlyContext() {
        super(ValueSource.MODEL);
    }
}
