// Stand-in for the maker's processor input, which is not available: a user's change of one bound parameter, seen from the declaration's root.
package com.beltavia.core.domain.processor.impl;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.Values;
import com.beltavia.core.domain.validation.message.ValidationMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeInput implements ProcessorInput {

    private final DomainContext ctx;
    private final ParameterOccurrence changed;
    private final List<ValidationMessage> messages = new ArrayList<>();

    public ChangeInput(DomainContext ctx, ParameterOccurrence changed) {
        this.ctx = ctx;
        this.changed = changed;
    }

    @Override
    public ParameterOccurrence getChangedParameter() {
        return changed;
    }

    @Override
    public ScopeId getScopeId() {
        return ctx.getScopeId();
    }

    @Override
    public DomainContext forScope(ScopeId scopeId) {
        return ctx.forScope(scopeId);
    }

    @Override
    public ModelNode getScopeNode() {
        return ctx.getScopeNode();
    }

    @Override
    public DomainContext getChild(ModelRef ref) {
        return ctx.getChild(ref);
    }

    @Override
    public Change getEvent() {
        return new Change() {
            @Override
            public boolean isValueChange() {
                return true;
            }

            @Override
            public boolean isEffective() {
                return true;
            }
        };
    }

    /** The index of the last list entry on the changed value's path (0 outside a list). */
    @Override
    public int getIndex() {
        Matcher entry = Pattern.compile("\\[(\\d+)\\][^\\[]*$").matcher(getPath());
        return entry.find() ? Integer.parseInt(entry.group(1)) : 0;
    }

    @Override
    public boolean hasChanged() {
        return true;
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public boolean isDeleting() {
        return false;
    }

    @Override
    public ModelRef getSourceRef() {
        return new ModelRef(ctx.getScopeId());
    }

    /** The path of the changed value in the declaration. */
    @Override
    public String getPath() {
        return Values.at(ctx, changed.getPath()).getScopeId().toString();
    }

    @Override
    public Collection<ValidationMessage> getMessages() {
        return messages;
    }

    @Override
    public ProcessorInput getSubInput(ModelRef ref) {
        return new ChangeInput(getChild(ref), changed);
    }
}
