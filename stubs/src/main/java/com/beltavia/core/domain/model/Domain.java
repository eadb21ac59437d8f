// Stand-in for the maker's upgrade document, which is not available: the declaration as an upgrade step or migration
// sees it, its lists and fields found by path.
package com.beltavia.core.domain.model;

import com.beltavia.core.datamodel.DataModel;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.processor.Values;

public class Domain {

    private final com.beltavia.core.domain.Domain domain;
    private ScopeId scope;

    /** The document of an upgrade step, over the declaration's data model. */
    public Domain(com.beltavia.core.domain.Domain domain, DataModel dataModel) {
        this.domain = domain;
    }

    /** Paths are found from the position of the scope (the root where none is set). */
    public void setScope(ScopeId scope) {
        this.scope = scope;
    }

    /** The position the absolute path names. */
    public Object findNode(String path) {
        return Values.at(scope == null ? domain.getRootContext() : domain.getRootContext().forScope(scope), path);
    }

    /** The field at the position. */
    public DomainField getField(Object node) {
        return new DomainField((DeclarationContext) node);
    }

    /** The list at the position; none where the declaration has neither its entries nor the group that holds it. */
    public DomainArray getArray(Object node) {
        DeclarationContext at = (DeclarationContext) node;
        String path = at.getScopeId().toString().replaceFirst("\\[\\d+\\]$", "");
        int slash = path.lastIndexOf('/');
        boolean held = slash <= 0 || Values.at(domain.getRootContext(), path.substring(0, slash)).getScopeNode() != null;
        return at.getScopeNode() == null && !held ? null : new DomainArray(domain.getRootContext(), path);
    }
}
