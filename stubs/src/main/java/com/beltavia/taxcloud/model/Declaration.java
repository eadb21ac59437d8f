// Stand-in for the maker's cloud declaration, which is not available: a stored declaration with its domain id and data.
package com.beltavia.taxcloud.model;

import com.beltavia.core.datamodel.ModelNode;

public class Declaration {

    private final String domainId;
    private final ModelNode content;

    public Declaration(String domainId, ModelNode content) {
        this.domainId = domainId;
        this.content = content;
    }

    public String getDomainId() {
        return domainId;
    }

    public ModelNode getContent() {
        return content;
    }
}
