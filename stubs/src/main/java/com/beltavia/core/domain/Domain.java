// Stand-in for the maker's domain, which is not available: one declaration held in memory, its entities found by path.
package com.beltavia.core.domain;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DeclarationContext;

public class Domain {

    private final String id;
    private final ModelNode data;

    public Domain(String id, ModelNode data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public ModelNode getData() {
        return data;
    }

    /** The entity at the given path, its kind read from the declaration; null if the declaration has no such element. */
    public Entity findEntity(String path) {
        ModelNode node = new DeclarationContext(data, new ScopeId(path)).getScopeNode();
        if (node == null) {
            return null;
        }
        if (node.isListEntry()) {
            return new ArrayEntity(path);
        }
        return node.getChildren().isEmpty() ? new ValueEntity(path) : new GroupEntity(path);
    }
}
