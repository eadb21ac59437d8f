// Stand-in for the maker's dependency space, which is not available: who is told when a value changes.
package com.beltavia.core.domain.dependency;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;

public interface DependencySpace {

    void addDependant(Dependant dependant);

    void removeDependant(Dependant dependant);

    void propagate(Object value, DomainContext ctx, ProcessingContext source);
}
