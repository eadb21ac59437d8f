// Stand-in for the maker's evaluation context, which is not available: a position in the declaration.
package com.beltavia.core.domain.context;

import com.beltavia.core.datamodel.DataModel;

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

    /** Whether the part of the declaration is switched on; the stand-in has no switched-off parts. */
    default boolean isEnabled() {
        return true;
    }

    /** Whether a flag of the running calculation is set; none outside a declaration. */
    default boolean isEnabled(Object flag) {
        return false;
    }

    /** The state of the part of the declaration; none where the stand-in holds none. */
    default State getState() {
        return null;
    }

    /** The scenario the calculation runs in; none outside a scenario. */
    default State getScenario() {
        return null;
    }

    /** Brackets a change of several values; the in-memory declaration takes each at once. */
    default void beginChange(String operation) {
    }

    default void endChange(String operation) {
    }

    default void beginUpdate(Object definition) {
    }

    default void endUpdate(Object definition) {
    }

    interface State {

        boolean isActive();

        boolean isEnabled();
    }

    /** The data model of the declaration this context is a position of. */
    default DataModel getDataModel() {
        ModelNode node = getScopeNode();
        while (node != null && node.getParent() != null) {
            node = node.getParent();
        }
        return new DataModel(node);
    }

    /** Writes pending changes; the in-memory declaration takes each change at once. */
    default void flush() {
    }
}
