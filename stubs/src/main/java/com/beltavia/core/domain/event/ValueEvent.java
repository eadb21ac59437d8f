// Stand-in for the maker's value-change event, which is not available: which aspect of a value changed.
package com.beltavia.core.domain.event;

import com.beltavia.core.domain.ValueSource;

public class ValueEvent extends ProcessingContext {

    private final Aspect aspect;

    public ValueEvent(Aspect aspect, ValueSource source) {
        super(source);
        this.aspect = aspect;
    }

    public boolean hasState(Aspect changed) {
        return aspect == changed;
    }

    public ValueSource getSource() {
        return getOrigin();
    }

    public enum Aspect {
        VALUE, ACTIVE
    }
}
