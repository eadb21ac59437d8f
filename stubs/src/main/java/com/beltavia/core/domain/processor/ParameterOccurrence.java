// Stand-in for the maker's parameter occurrence, which is not available: one occurrence of a processor argument, bound to a path and optionally keyed.
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ParameterOccurrence {

    private final ProcessorArgument argument;
    private final int index;
    private final String path;
    private final String key;
    private final Map<String, String> options = new HashMap<>();

    /** The occurrence bound to the path; a path written {@code /a/b{flag, option=value}} carries the argument's flags and options. */
    public ParameterOccurrence(ProcessorArgument argument, int index, String path, String key) {
        this.argument = argument;
        this.index = index;
        this.key = key;
        int brace = path == null ? -1 : path.indexOf('{');
        this.path = brace < 0 ? path : path.substring(0, brace).trim();
        if (brace >= 0) {
            for (String option : path.substring(brace + 1, path.lastIndexOf('}')).split(",")) {
                int equals = option.indexOf('=');
                options.put((equals < 0 ? option : option.substring(0, equals)).trim(), equals < 0 ? null : option.substring(equals + 1).trim());
            }
        }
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

    /** Whether the binding gives the option (or flag). */
    public boolean hasOption(String option) {
        return options.containsKey(option);
    }

    /** The value the binding gives the option; null for a flag or an option not given. */
    public String getString(String option) {
        return options.get(option);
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
