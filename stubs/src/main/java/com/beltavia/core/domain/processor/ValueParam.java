// Stand-in for the maker's value parameter, which is not available: reads and writes the single value a processor argument is bound to.
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.impl.DecimalEntity;

import java.util.Arrays;
import java.util.Objects;

public class ValueParam extends ParameterOccurrence {

    public ValueParam(ProcessorArgument argument, int index, String path, String key) {
        super(argument, index, path, key);
    }

    public Object getValue(DomainContext ctx) {
        return eval(ctx);
    }

    /** The value as stored; the stand-in keeps no rounded view, so every option reads the stored value. */
    public Object getValue(DomainContext ctx, String option) {
        return eval(ctx);
    }

    /** Writes the value; an unbound (optional) parameter takes nothing. True where the value changed. */
    public boolean setValue(DomainContext ctx, Object value, ValueSource source) {
        if (!isBound()) {
            return false;
        }
        Object old = eval(ctx);
        Values.write(at(ctx), value);
        return !Objects.equals(old, eval(ctx));
    }

    /** Whether the user overrode the calculated value (the node's "overridden" instruction). */
    public boolean isOverridden(DomainContext ctx) {
        ModelNode node = at(ctx).getScopeNode();
        return node != null && "true".equals(node.getInstructions().get("overridden"));
    }

    public void setOverridden(DomainContext ctx, boolean overridden) {
        at(ctx).getOrCreateNode().getInstructions().put("overridden", String.valueOf(overridden));
    }

    public boolean setValue(DomainContext ctx, Object value, ValueSource source, boolean fire) {
        return setValue(ctx, value, source);
    }

    /** Whether the value is the calculated one, not the user's. */
    public boolean isCalculated(DomainContext ctx) {
        return !isOverridden(ctx);
    }

    public boolean isWritable(DomainContext ctx) {
        return isBound();
    }

    public boolean isRequired() {
        return !getValue().isOptional();
    }

    /** Whether the value may be set: a bound value takes none or, where the binding lists {@code values=a|b}, one of those. */
    public boolean isValid(DomainContext ctx, Object value) {
        return isBound() && (value == null || !hasOption("values")
                || Arrays.asList(getString("values").split("\\|")).contains(Values.toText(value)));
    }

    /** The context of the bound value. */
    public DomainContext getContext(DomainContext ctx) {
        return at(ctx);
    }

    /** Tells the dependants of the value that it changed; the stand-in engine recalculates on request only. */
    public void trigger(DomainContext ctx) {
    }

    /** Whether the binding sets the flag. */
    public boolean isFlagSet(String flag) {
        return hasOption(flag);
    }

    /** The decimal entity of the value; the stand-in keeps no rounding step for it. */
    public DecimalEntity getEntity() {
        return new DecimalEntity(getPath(), null);
    }

    /** Sets an instruction of the value (e.g. for its enumeration); true where it changed. */
    public boolean setInstruction(DomainContext ctx, String name, String value, ValueSource source) {
        ModelNode node = at(ctx).getScopeNode();
        if (node == null) {
            Values.write(at(ctx), null);
            node = at(ctx).getScopeNode();
        }
        return !Objects.equals(node.getInstructions().put(name, value), value);
    }
}
