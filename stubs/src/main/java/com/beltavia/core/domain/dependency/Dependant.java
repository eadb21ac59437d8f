// Stand-in for the maker's dependant, which is not available: told when a value it depends on changes.
package com.beltavia.core.domain.dependency;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;

public interface Dependant {

    void update(Object value, DomainContext ctx, ProcessingContext source);
}
