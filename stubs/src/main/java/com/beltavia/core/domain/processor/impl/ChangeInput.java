// Stand-in for the maker's processor input, which is not available: a user's change of one bound parameter, seen from the declaration's root.
package com.beltavia.core.domain.processor.impl;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorInput;

public class ChangeInput implements ProcessorInput {

    private final DomainContext ctx;
    private final ParameterOccurrence changed;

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
}
