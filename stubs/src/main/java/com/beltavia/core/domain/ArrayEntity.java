// Stand-in for the maker's array entity, which is not available: a list of the declaration, its entries repeated elements.
package com.beltavia.core.domain;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DomainContext;

import java.util.ArrayList;
import java.util.List;

public class ArrayEntity extends Entity {

    public ArrayEntity(String path) {
        super(path);
    }

    /** The scopes of the entries of this list in the instance that holds it. */
    public List<ScopeId> getElementScopes(DomainContext ctx) {
        List<ScopeId> scopes = new ArrayList<>();
        ScopeId holderScope = new ScopeId(ctx.getScopeId().toString().replaceFirst("/[^/]*$", ""));
        List<ModelNode> entries = ctx.forScope(holderScope).getScopeNode().getChildren(getName());
        for (int i = 0; i < entries.size(); i++) {
            scopes.add(new ScopeId(holderScope.child(getName() + "[" + i + "]").toString(), entries.get(i)));
        }
        return scopes;
    }

    public void moveElementScope(DomainContext ctx, ScopeId element, int position, ValueSource source) {
        ModelNode entry = element.getEntry() == null ? ctx.forScope(element).getScopeNode() : element.getEntry();
        entry.getParent().moveEntry(entry, position);
    }
}
