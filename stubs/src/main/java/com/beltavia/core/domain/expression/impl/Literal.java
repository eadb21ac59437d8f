// Stand-in for the maker's literal expression, which is not available: a constant argument.
package com.beltavia.core.domain.expression.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.dependency.DependantList;
import com.beltavia.core.domain.dependency.DependencySpace;
import com.beltavia.core.domain.expression.Expression;

public class Literal implements Expression {

    private final DependencySpace dependencies = new DependantList();

    private final Object value;

    public Literal(Object value) {
        this.value = value;
    }

    @Override
    public Object eval(DomainContext ctx) {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public DependencySpace getDependencySpace() {
        return dependencies;
    }
}
