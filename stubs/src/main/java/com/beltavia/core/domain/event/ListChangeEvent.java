// Stand-in for the maker's list-change event, which is not available: an entry of a list was added, removed or changed.
package com.beltavia.core.domain.event;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;

public class ListChangeEvent extends ProcessingContext {

    private final Type type;
    private final int index;
    private final ModelRef ref;

    public ListChangeEvent(Type type, int index, ModelRef ref, ValueSource source) {
        super(source);
        this.type = type;
        this.index = index;
        this.ref = ref;
    }

    public Type getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public ModelRef getModelRef() {
        return ref;
    }

    public ValueSource getSource() {
        return getOrigin();
    }

    public enum Type {
        ADDED, BEFORE_REMOVED, LIST_CHANGED, STATE_CHANGED
    }
}
