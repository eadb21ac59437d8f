// Stand-in for the maker's consistency model, which is not available: the id of a consistency fragment.
package com.beltavia.core.consistency;

public class ConsistencyModel {

    private final String id;

    public ConsistencyModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
