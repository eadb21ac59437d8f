// Stand-in for the maker's processor base, which is not available: argument bindings, typed access to them, and the processing hook.
package com.beltavia.core.domain.processor.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.Values;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractProcessor implements Processor {

    private final Map<ProcessorArgument, List<String[]>> occurrences = new LinkedHashMap<>();
    private ParameterOccurrence changed;

    protected ProcessorArgument[] getArguments() {
        return new ProcessorArgument[0];
    }

    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        throw new IllegalArgumentException("Unknown argument name: " + name);
    }

    protected void process(ProcessorInput input, DomainContext ctx, ProcessingContext event) {
    }

    @Override
    public void setDomainContext(Domain domain) {
    }

    @Override
    public ParameterOccurrence bind(String argumentName, String path, String key) {
        ProcessorArgument argument = findArgument(argumentName);
        List<String[]> bound = occurrences.computeIfAbsent(argument, a -> new ArrayList<>());
        bound.add(new String[] { path, key });
        return getCompositeParamOccurrence(argument, bound.size() - 1);
    }

    /** Runs the processor after checking that every mandatory single argument is bound. */
    @Override
    public void run(ProcessorInput input, DomainContext ctx, ProcessingContext event) {
        for (ProcessorArgument argument : getArguments()) {
            if (!argument.isOptional() && !argument.allowMultipleEntries() && !occurrences.containsKey(argument)) {
                throw new IllegalArgumentException("Mandatory argument " + argument.name() + " is not bound");
            }
        }
        changed = input == null ? null : input.getChangedParameter();
        process(input, ctx, event);
    }

    private String[] binding(ProcessorArgument argument, int index) {
        List<String[]> bound = occurrences.get(argument);
        return bound == null || index >= bound.size() ? new String[2] : bound.get(index);
    }

    public int getOccurrenceCount(ProcessorArgument argument) {
        List<String[]> bound = occurrences.get(argument);
        return bound == null ? 0 : bound.size();
    }

    public ParameterOccurrence getParameter(ProcessorArgument argument) {
        return getParameterOccurrence(argument, 0);
    }

    public ParameterOccurrence getParameterOccurrence(ProcessorArgument argument, int index) {
        return getValueParamOccurrence(argument, index);
    }

    /** The occurrence the processor runs on: the one the user changed, else the first. */
    public ValueParam getValueParam(ProcessorArgument argument) {
        return getValueParamOccurrence(argument, changed != null && changed.getValue() == argument ? changed.getIndex() : 0);
    }

    public ValueParam getValueParamOccurrence(ProcessorArgument argument, int index) {
        String[] binding = binding(argument, index);
        return new ValueParam(argument, index, binding[0], binding[1]);
    }

    public ArrayParam getArrayParam(ProcessorArgument argument) {
        return getArrayParamOccurrence(argument, 0);
    }

    /** The array the argument is bound to; none for an unbound (optional) argument. */
    public ArrayParam getArrayParamOccurrence(ProcessorArgument argument, int index) {
        String[] binding = binding(argument, index);
        return binding[0] == null ? null : new ArrayParam(argument, index, binding[0], binding[1], occurrences);
    }

    public CompositeParam getCompositeParamOccurrence(ProcessorArgument argument, int index) {
        String[] binding = binding(argument, index);
        return new CompositeParam(argument, index, binding[0], binding[1], occurrences);
    }

    /** The value bound to the argument; null where the argument is unbound. */
    public Object getValue(DomainContext ctx, ProcessorArgument argument) {
        return getValueParam(argument).getValue(ctx);
    }

    public String getStringValue(DomainContext ctx, ProcessorArgument argument) {
        return Values.toText(getValue(ctx, argument));
    }

    public BigDecimal getBigDecimal(DomainContext ctx, ProcessorArgument argument) {
        return Values.toDecimal(getValue(ctx, argument));
    }

    public Boolean getBoolean(DomainContext ctx, ProcessorArgument argument) {
        return Values.toBoolean(getValue(ctx, argument));
    }

    public Date getDate(DomainContext ctx, ProcessorArgument argument) {
        return Values.toDate(getValue(ctx, argument));
    }

    /** Writes the value to where the argument is bound; an unbound (optional) argument takes nothing. True where it changed. */
    public boolean setValue(DomainContext ctx, ProcessorArgument argument, Object value) {
        return getValueParam(argument).setValue(ctx, value, ValueSource.MODEL);
    }

    /** The processor instance, for the log. */
    public Object getInstanceId() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** Gives the processor's deferred work the priority; the in-memory domain runs each processor when asked, so none waits. */
    public void prioritize(DomainContext ctx, int priority) {
    }

    /** Drops the processor's deferred work; the in-memory domain defers none. */
    public void clear(DomainContext ctx) {
    }

    /** Defers a calculation to the full recalculation, which the in-memory domain runs when asked (a run without a change). */
    public void skipTaxCalculation(DomainContext ctx) {
    }

    /** Forgets an earlier ordering of a list; the in-memory lists keep their entries' order only. */
    public void resetOrder(DomainContext ctx) {
    }
}
