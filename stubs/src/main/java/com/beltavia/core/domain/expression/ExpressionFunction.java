// Stand-in for the maker's expression function contract, which is not available: a function the domain's expressions can call.
package com.beltavia.core.domain.expression;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;

public interface ExpressionFunction extends Expression {

    void setDomainContext(Domain domain, ExpressionContext expressionContext);

    void setParameters(Expression[] parameters);

    @Override
    Object eval(DomainContext ctx);
}
