// Stand-in for the maker's value entity, which is not available: a single value of the declaration.
package com.beltavia.core.domain;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.domain.context.DomainContext;

public class ValueEntity extends Entity {

    public ValueEntity(String path) {
        super(path);
    }

    /** The value of this entity in the instance the context stands at. */
    public Object eval(DomainContext ctx) {
        ModelNode node = ctx.getScopeNode();
        if (node != null && !node.getName().equals(getName())) {
            node = node.getChild(getName());
        }
        return node == null ? null : node.getValue();
    }
}
