// Stand-in for the maker's expression, which is not available: a function argument, a literal or a path into the declaration.
package com.beltavia.core.domain.expression;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.dependency.DependencySpace;

public interface Expression {

    Object eval(DomainContext ctx);

    default boolean isEntityReference() {
        return false;
    }

    default ReferenceExpression asEntityReference() {
        return null;
    }

    DependencySpace getDependencySpace();
}
