// Stand-in for the maker's tax engine, which is not available: a copy of a municipal split, built entry by entry.
package com.beltavia.tax.param.impl;

import com.beltavia.tax.param.api.AttributeList;
import com.beltavia.tax.param.api.ParameterSet;

import java.util.ArrayList;
import java.util.List;

public class ParameterCopier implements ParameterSet {

    private final List<ParameterEntry> entries = new ArrayList<>();

    /** A set that starts with a copy of the entry. */
    public ParameterCopier(ParameterEntry first) {
        entries.add(copyEntry(first));
    }

    public static ParameterEntry copyEntry(ParameterEntry entry) {
        AttributeList attributes = new AttributeList();
        entry.getAttributes().getAmounts().forEach(attributes::add);
        return () -> attributes;
    }

    public void addEntry(ParameterEntry entry) {
        entries.add(entry);
    }

    @Override
    public List getEntries() {
        return entries;
    }

    @Override
    public ParameterEntry getEntry(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }
}
