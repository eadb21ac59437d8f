// Stand-in for the maker's enumeration data, which is not available: the id and values of an enumeration.
package com.beltavia.core.domain.enumeration.impl;

import com.beltavia.core.domain.enumeration.EnumerationData;

import java.util.List;

public class DefaultEnumerationData implements EnumerationData {

    private final String id;
    private final List<?> values;

    public DefaultEnumerationData(String id, List<?> values) {
        this.id = id;
        this.values = values;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<?> getValues() {
        return values;
    }
}
