// Stand-in for the maker's data id, which is not available: the name of an item of the data model.
package com.beltavia.core.datamodel;

public final class DataId {

    private final String name;

    public DataId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataId && ((DataId) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
