// Stand-in for the maker's interface definition, which is not available: how the fields of a calculation interface map onto the declaration (here: each field is the element of the same name).
package com.beltavia.core.domain;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.Values;

public class InterfaceDefinition {

    private final String path;

    public InterfaceDefinition(String path) {
        this.path = path;
    }

    /** The path of the element the interface is defined on. */
    public String getPath() {
        return path;
    }

    /** The value of the field (its key's {@code toString()}) in the element the context stands at. */
    public Object getValue(Object key, DomainContext ctx) {
        return Values.at(ctx, key.toString()).getValue();
    }
}
