// Stand-in for the maker's evaluation context implementation, which is not available: a scope path resolved in the in-memory declaration.
package com.beltavia.core.domain.context;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ScopeId;

import java.util.List;

public class DeclarationContext implements DomainContext {

    private final ModelNode root;
    private final ScopeId scopeId;

    public DeclarationContext(ModelNode root, ScopeId scopeId) {
        this.root = root;
        this.scopeId = scopeId;
    }

    @Override
    public ScopeId getScopeId() {
        return scopeId;
    }

    @Override
    public DomainContext forScope(ScopeId scope) {
        return new DeclarationContext(root, scope);
    }

    /** The node at the scope: name[i] picks the i-th entry of a list, a plain name the first. */
    @Override
    public ModelNode getScopeNode() {
        ModelNode node = root;
        for (String segment : scopeId.getSegments()) {
            int index = 0;
            int bracket = segment.indexOf('[');
            if (bracket > 0) {
                index = Integer.parseInt(segment.substring(bracket + 1, segment.length() - 1));
                segment = segment.substring(0, bracket);
            }
            List<ModelNode> named = node.getChildren(segment);
            if (index >= named.size()) {
                return null;
            }
            node = named.get(index);
        }
        return node;
    }
}
