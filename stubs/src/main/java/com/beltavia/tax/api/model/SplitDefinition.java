// Stand-in for the maker's tax engine, which is not available: the shares of municipalities in a tax.
package com.beltavia.tax.api.model;

public interface SplitDefinition {

    Entry getEntry(int index);

    int getEntryCount();

    interface Entry {

        int getCode();

        double getRatio();

        Object getReference();
    }
}
