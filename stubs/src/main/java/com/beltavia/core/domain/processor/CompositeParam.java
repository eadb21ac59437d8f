// Stand-in for the maker's group parameter, which is not available: reads and writes the members of a bound group or list entry.
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CompositeParam extends ParameterOccurrence {

    private final Map<ProcessorArgument, List<String[]>> members;

    public CompositeParam(ProcessorArgument argument, int index, String path, String key,
            Map<ProcessorArgument, List<String[]>> members) {
        super(argument, index, path, key);
        this.members = members;
    }

    public int getOccurrenceCount(ProcessorArgument member) {
        List<String[]> bound = members.get(member);
        return bound == null ? 0 : bound.size();
    }

    public ParameterOccurrence getParameterOccurrence(ProcessorArgument member, int index) {
        return getValueParamOccurrence(member, index);
    }

    public ParameterOccurrence getParameter(ProcessorArgument member) {
        return getParameterOccurrence(member, 0);
    }

    public ValueParam getValueParamOccurrence(ProcessorArgument member, int index) {
        String[] binding = binding(member, index);
        return new ValueParam(member, index, binding[0], binding[1]);
    }

    public ValueParam getValueParam(ProcessorArgument member) {
        return getValueParamOccurrence(member, 0);
    }

    public ArrayParam getArrayParam(ProcessorArgument member) {
        String[] binding = binding(member, 0);
        return new ArrayParam(member, 0, binding[0], binding[1], members);
    }

    public CompositeParam getCompositeParam(ProcessorArgument member) {
        String[] binding = binding(member, 0);
        return new CompositeParam(member, 0, binding[0], binding[1], members);
    }

    private String[] binding(ProcessorArgument member, int index) {
        List<String[]> bound = members.get(member);
        return bound == null || index >= bound.size() ? new String[2] : bound.get(index);
    }

    /** The context of the instance at the index (a group has one, a list one per entry). */
    public DomainContext occurrence(DomainContext ctx, int index) {
        DeclarationContext from = ctx instanceof DeclarationContext ? (DeclarationContext) ctx
                : (DeclarationContext) ctx.forScope(ctx.getScopeId());
        return from.getChild(from.find(getPath()).get(index));
    }

    /** The reference of the occurrence at the index. */
    public ModelRef getRef(DomainContext ctx, int index) {
        return new ModelRef(occurrence(ctx, index).getScopeId());
    }

    public Object getEntryValue(DomainContext ctx, ProcessorArgument member) {
        return getValueParam(member).getValue(ctx);
    }

    public String getString(DomainContext ctx, ProcessorArgument member) {
        return Values.toText(getEntryValue(ctx, member));
    }

    public BigDecimal getDecimal(DomainContext ctx, ProcessorArgument member) {
        return Values.toDecimal(getEntryValue(ctx, member));
    }

    public Boolean getBoolean(DomainContext ctx, ProcessorArgument member) {
        return Values.toBoolean(getEntryValue(ctx, member));
    }

    public Date getDate(DomainContext ctx, ProcessorArgument member) {
        return Values.toDate(getEntryValue(ctx, member));
    }

    public boolean setValue(DomainContext ctx, ProcessorArgument member, Object value, ValueSource source) {
        return getValueParam(member).setValue(ctx, value, source);
    }
}
