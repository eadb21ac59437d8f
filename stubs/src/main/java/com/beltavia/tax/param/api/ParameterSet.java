// Stand-in for the maker's tax engine, which is not available: the entries of a municipal split of a legal person.
package com.beltavia.tax.param.api;

import java.util.List;

public interface ParameterSet {

    List getEntries();

    ParameterEntry getEntry(int index);

    int getEntryCount();

    interface ParameterEntry {

        AttributeList getAttributes();
    }
}
