// Stand-in for the maker's path expression, which is not available: an absolute (/a/b) or relative (a/b) path into the declaration.
package com.beltavia.core.domain.expression.impl;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.dependency.DependantList;
import com.beltavia.core.domain.dependency.DependencySpace;
import com.beltavia.core.domain.expression.ReferenceExpression;

import java.util.ArrayList;
import java.util.List;

public class PathExpression implements ReferenceExpression {

    private final DependencySpace dependencies = new DependantList();

    private final String path;

    public PathExpression(String path) {
        this.path = path;
    }

    /** The value at the path (null where the declaration has none); a list path gives the values of all its entries. */
    @Override
    public Object eval(DomainContext ctx) {
        DeclarationContext at = (DeclarationContext) ctx;
        List<ModelRef> refs = getModelRefs(ctx);
        if (refs.isEmpty()) {
            return null;
        }
        if (refs.size() == 1 && !refs.get(0).toString().endsWith("]")) {
            return at.getChild(refs.get(0)).getValue();
        }
        List<Object> values = new ArrayList<>();
        for (ModelRef ref : refs) {
            values.add(at.getChild(ref).getValue());
        }
        return values;
    }

    @Override
    public boolean isEntityReference() {
        return true;
    }

    @Override
    public ReferenceExpression asEntityReference() {
        return this;
    }

    /**
     * The instances at the path that the declaration holds; a value a list entry lacks is there without a value, a list or
     * group the declaration lacks has none.
     */
    @Override
    public List<ModelRef> getModelRefs(DomainContext ctx) {
        DeclarationContext at = (DeclarationContext) ctx;
        List<ModelRef> refs = new ArrayList<>();
        for (ModelRef ref : at.find(path)) {
            ModelNode holder = at.forScope(new ScopeId(ref.toString().replaceFirst("/[^/]*$", ""))).getScopeNode();
            if (at.getChild(ref).getScopeNode() != null || !ref.toString().endsWith("]") && holder != null && holder.isListEntry()) {
                refs.add(ref);
            }
        }
        return refs;
    }

    @Override
    public InterfaceDefinition getTarget() {
        return new InterfaceDefinition(path);
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public DependencySpace getDependencySpace() {
        return dependencies;
    }
}
