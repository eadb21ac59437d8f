// Stand-in for the maker's upgrade document, which is not available: the declaration as an upgrade step or migration
// sees it, its lists and fields found by path.
package com.beltavia.core.domain.model;

import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.processor.Values;

public class Domain {

    private final com.beltavia.core.domain.Domain domain;

    public Domain(com.beltavia.core.domain.Domain domain) {
        this.domain = domain;
    }

    /** The position the absolute path names. */
    public Object findNode(String path) {
        return Values.at(domain.getRootContext(), path);
    }

    /** The list at the position; none where the declaration has no entries there. */
    public DomainArray getArray(Object node) {
        DeclarationContext at = (DeclarationContext) node;
        return at.getScopeNode() == null ? null : new DomainArray(domain.getRootContext(), at.getScopeId().toString());
    }
}
