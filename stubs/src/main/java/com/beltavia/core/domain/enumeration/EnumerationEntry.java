// Stand-in for the maker's enumeration entry, which is not available: one value of a static enumeration.
package com.beltavia.core.domain.enumeration;

public class EnumerationEntry {

    private final Object value;

    public EnumerationEntry(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
