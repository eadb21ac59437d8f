// Stand-in for the maker's upgrade-document field, which is not available: a value of the declaration and whether the user
// overrode it (the node's "overridden" instruction).
package com.beltavia.core.domain.model;

import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.processor.Values;

public class DomainField {

    private final DeclarationContext at;

    DomainField(DeclarationContext at) {
        this.at = at;
    }

    public Object getValue() {
        return at.getValue();
    }

    public void setValue(Object value) {
        Values.write(at, value);
    }

    public boolean isOverridden() {
        return at.getScopeNode() != null && "true".equals(at.getScopeNode().getInstructions().get("overridden"));
    }

    public void setOverridden(boolean overridden) {
        at.getOrCreateNode().getInstructions().put("overridden", String.valueOf(overridden));
    }
}
