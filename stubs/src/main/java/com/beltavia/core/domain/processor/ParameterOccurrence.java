// Stand-in for the maker's parameter occurrence, which is not available: one occurrence of a processor argument, bound to a path and optionally keyed.
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;

import java.util.Objects;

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

    public String getName() {
        return argument.name();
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

    /** Whether a value (not a group or list) is bound. */
    public boolean hasValueParameter() {
        return isBound() && !(this instanceof CompositeParam);
    }

    /** Whether the parameter is a reference to an entity; the stand-in binds values only. */
    public boolean isEntityReference() {
        return false;
    }

    public ParameterOccurrence asEntityReference() {
        return this;
    }

    /** How the domain model describes the parameter: relevant where it is bound. */
    public Descriptor getDescriptor() {
        return new Descriptor() {
            @Override
            public boolean isRelevant() {
                return isBound();
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }

    /** Whether the user may override the value: any bound value. */
    public boolean isOverridable() {
        return isBound();
    }

    /** Options come from the domain model's parameter definition, which the stand-in does not hold: none is set. */
    public boolean hasOption(String option) {
        return false;
    }

    public String getString(String option) {
        return null;
    }

    public CompositeParam asCompositeParam() {
        return this instanceof CompositeParam ? (CompositeParam) this : null;
    }

    /** The same occurrence of the same argument. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ParameterOccurrence && ((ParameterOccurrence) other).argument == argument
                && ((ParameterOccurrence) other).index == index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(argument, index);
    }

    public interface Descriptor {

        boolean isRelevant();

        String getPath();
    }
}
