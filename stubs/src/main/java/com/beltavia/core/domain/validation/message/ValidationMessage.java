// Stand-in for the maker's validation message, which is not available: a message code about a value of the declaration.
package com.beltavia.core.domain.validation.message;

import com.beltavia.core.datamodel.ModelNode;

public class ValidationMessage {

    private final String code;
    private final ModelNode node;
    private final Object value;

    public ValidationMessage(String code, ModelNode node, Object value) {
        this.code = code;
        this.node = node;
        this.value = value;
    }
}
