// Stand-in for the maker's evaluation context, which is not available: a position in the declaration.
package com.beltavia.core.domain.context;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;

public interface DomainContext {

    ScopeId getScopeId();

    DomainContext forScope(ScopeId scopeId);

    ModelNode getScopeNode();

    DomainContext getChild(ModelRef ref);

    /** The node a message about the keyed value refers to: the node of this position. */
    default ModelNode getNode(Object key) {
        return getScopeNode();
    }

    /** Writes pending changes; the in-memory declaration takes each change at once. */
    default void flush() {
    }
}
