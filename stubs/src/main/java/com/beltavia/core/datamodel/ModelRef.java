// Stand-in for the maker's model reference, which is not available: the path of one element instance in the declaration.
package com.beltavia.core.datamodel;

public final class ModelRef {

    private final ScopeId scope;

    public ModelRef(ScopeId scope) {
        this.scope = scope;
    }

    public ScopeId getScope() {
        return scope;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ModelRef && ((ModelRef) obj).scope.equals(scope);
    }

    @Override
    public int hashCode() {
        return scope.hashCode();
    }

    @Override
    public String toString() {
        return scope.toString();
    }
}
