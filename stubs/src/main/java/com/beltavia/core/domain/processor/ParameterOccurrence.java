// Stand-in for the maker's parameter occurrence, which is not available: one occurrence of a processor argument, bound to a path and optionally keyed.
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;

public class ParameterOccurrence {

    private final ProcessorArgument argument;
    private final int index;
    private final String path;
    private final String key;

    public ParameterOccurrence(ProcessorArgument argument, int index, String path, String key) {
        this.argument = argument;
        this.index = index;
        this.path = path;
        this.key = key;
    }

    /** The argument this is an occurrence of. */
    public ProcessorArgument getValue() {
        return argument;
    }

    public int getIndex() {
        return index;
    }

    /** The key the occurrence was bound with, if any. */
    public String getValueString() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public boolean isBound() {
        return path != null;
    }

    /** The position this parameter stands at, seen from the given context. */
    protected DeclarationContext at(DomainContext ctx) {
        return Values.at(ctx, path);
    }

    public Object eval(DomainContext ctx) {
        return isBound() ? at(ctx).getValue() : null;
    }

    public ValueParam getValueParameter() {
        return new ValueParam(argument, index, path, key);
    }

    public CompositeParam asCompositeParam() {
        return this instanceof CompositeParam ? (CompositeParam) this : null;
    }
}
