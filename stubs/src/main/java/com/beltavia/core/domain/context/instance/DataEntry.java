// Stand-in for the maker's data entry, which is not available: one instance of an item, identified by its scope.
package com.beltavia.core.domain.context.instance;

import com.beltavia.core.datamodel.ScopeId;

public final class DataEntry {

    private final ScopeId id;

    public DataEntry(ScopeId id) {
        this.id = id;
    }

    public ScopeId getId() {
        return id;
    }
}
