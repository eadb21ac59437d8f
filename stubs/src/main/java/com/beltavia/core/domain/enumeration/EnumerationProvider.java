// Stand-in for the maker's enumeration provider contract, which is not available: the values a field may take.
package com.beltavia.core.domain.enumeration;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.Expression;

import java.util.List;

public interface EnumerationProvider {

    void setDomainContext(Domain domain);

    EnumerationData getEnumerationData(DomainContext ctx);

    List<?> getValues(DomainContext ctx);

    void addParameter(Expression parameter);

    boolean isDynamic();
}
