// Stand-in for the maker's reference expression, which is not available: a path argument naming elements of the declaration.
package com.beltavia.core.domain.expression;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;

import java.util.List;

public interface ReferenceExpression extends Expression {

    List<ModelRef> getModelRefs(DomainContext ctx);

    /** The interface the reference points at. */
    InterfaceDefinition getTarget();
}
