// Stand-in for the maker's evaluation context implementation, which is not available: a scope path resolved in the in-memory declaration.
package com.beltavia.core.domain.context;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeclarationContext implements DomainContext {

    private final ModelNode root;
    private final ScopeId scopeId;
    private final Set<String> flags;

    public DeclarationContext(ModelNode root, ScopeId scopeId) {
        this(root, scopeId, Set.of());
    }

    /** A position in the declaration of a calculation running with the flags set. */
    public DeclarationContext(ModelNode root, ScopeId scopeId, Set<String> flags) {
        this.root = root;
        this.scopeId = scopeId;
        this.flags = flags;
    }

    @Override
    public ScopeId getScopeId() {
        return scopeId;
    }

    @Override
    public DomainContext forScope(ScopeId scope) {
        return new DeclarationContext(root, scope, flags);
    }

    @Override
    public DeclarationContext getChild(ModelRef ref) {
        return new DeclarationContext(root, ref.getScope(), flags);
    }

    /** Whether the running calculation has the flag (by its name) set. */
    @Override
    public boolean isEnabled(Object flag) {
        return flags.contains(String.valueOf(flag));
    }

    /**
     * The node at the scope: name[i] picks the i-th entry of a list, a plain name the first; an entry of a secondary list
     * stands for its primary entry.
     */
    @Override
    public ModelNode getScopeNode() {
        ModelNode node = entry(scopeId);
        return node == null ? null : node.getEntry();
    }

    /** The node at the scope as its list holds it; none for an entry no longer in the declaration. */
    private ModelNode entry(ScopeId scope) {
        if (scope.getEntry() != null) {
            return scope.getEntry().getPath() == null ? null : scope.getEntry();
        }
        ModelNode node = root;
        for (String segment : scope.getSegments()) {
            int index = 0;
            int bracket = segment.indexOf('[');
            if (bracket > 0) {
                index = Integer.parseInt(segment.substring(bracket + 1, segment.length() - 1));
                segment = segment.substring(0, bracket);
            }
            if ("..".equals(segment)) {
                node = node.getParent();
                continue;
            }
            List<ModelNode> named = node.getEntry().getChildren(segment);
            if (index >= named.size()) {
                return null;
            }
            node = named.get(index);
        }
        return node;
    }

    /** The value at this position, or null where the declaration has none. */
    public Object getValue() {
        ModelNode node = getScopeNode();
        return node == null ? null : node.getValue();
    }

    /**
     * The instances a path names: an absolute path (/a/b) from the root, a relative one (a/b) from here; a segment
     * naming a list stands for all its entries unless it carries an index (a[1]).
     */
    public List<ModelRef> find(String path) {
        List<ScopeId> scopes = new ArrayList<>();
        scopes.add(path.startsWith("/") ? ScopeId.ROOT : scopeId);
        for (String segment : new ScopeId(path.startsWith("/") ? path : "/" + path).getSegments()) {
            List<ScopeId> next = new ArrayList<>();
            for (ScopeId scope : scopes) {
                ModelNode node = forScope(scope).getScopeNode();
                if ("..".equals(segment)) {
                    next.add(new ScopeId(scope.toString().replaceFirst("/[^/]*$", "")));
                } else if (segment.contains("[") || node == null || node.getChildren(segment).size() <= 1
                        && (node.getChild(segment) == null || !node.getChild(segment).isListEntry())) {
                    next.add(scope.child(segment));
                } else {
                    for (int i = 0; i < node.getChildren(segment).size(); i++) {
                        next.add(scope.child(segment + "[" + i + "]"));
                    }
                }
            }
            scopes = next;
        }
        List<ModelRef> refs = new ArrayList<>();
        for (ScopeId scope : scopes) {
            ModelNode entry = scope.toString().endsWith("]") ? entry(scope) : null;
            refs.add(new ModelRef(entry == null ? scope : new ScopeId(scope.toString(), entry)));
        }
        return refs;
    }

    /** Sets the value at this position, creating the missing groups on the way. */
    public void setValue(String type, Object value) {
        getOrCreateNode().setValue(type, value);
    }

    /** The node at this position, created with the missing groups on the way. */
    public ModelNode getOrCreateNode() {
        if (getScopeNode() != null) {
            return getScopeNode();
        }
        ModelNode node = root;
        for (String segment : scopeId.getSegments()) {
            int index = 0;
            int bracket = segment.indexOf('[');
            if (bracket > 0) {
                index = Integer.parseInt(segment.substring(bracket + 1, segment.length() - 1));
                segment = segment.substring(0, bracket);
            }
            node = node.getEntry();
            List<ModelNode> named = node.getChildren(segment);
            while (named.size() <= index) {
                ModelNode created = new ModelNode(segment, bracket > 0);
                node.addChild(created);
                named.add(created);
            }
            node = named.get(index);
        }
        return node;
    }
}
