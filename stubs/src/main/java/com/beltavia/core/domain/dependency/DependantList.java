// Stand-in for the maker's dependency space implementation, which is not available: keeps the dependants and tells them of changes.
package com.beltavia.core.domain.dependency;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public class DependantList implements DependencySpace {

    private final List<Dependant> dependants = new ArrayList<>();

    @Override
    public void addDependant(Dependant dependant) {
        dependants.add(dependant);
    }

    @Override
    public void removeDependant(Dependant dependant) {
        dependants.remove(dependant);
    }

    @Override
    public void propagate(Object value, DomainContext ctx, ProcessingContext source) {
        for (Dependant dependant : new ArrayList<>(dependants)) {
            dependant.update(value, ctx, source);
        }
    }
}
