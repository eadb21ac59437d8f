// Stand-in for the maker's static enumeration, which is not available: a named list of values declared by the domain.
package com.beltavia.core.domain.enumeration;

import java.util.ArrayList;
import java.util.List;

public class StaticEnumeration {

    private final List<EnumerationEntry> entries;

    public StaticEnumeration(List<EnumerationEntry> entries) {
        this.entries = entries;
    }

    public List<EnumerationEntry> getEntries() {
        return entries;
    }

    public List<Object> getValues() {
        List<Object> values = new ArrayList<>();
        for (EnumerationEntry entry : entries) {
            values.add(entry.getValue());
        }
        return values;
    }
}
