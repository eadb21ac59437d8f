// Stand-in for the maker's scope id, which is not available: the path of one instance in the declaration, list entries written name[index].
package com.beltavia.core.datamodel;

import java.util.Arrays;
import java.util.List;

public final class ScopeId {

    public static final ScopeId ROOT = new ScopeId("");

    private final String path;

    public ScopeId(String path) {
        this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    public List<String> getSegments() {
        return path.isEmpty() ? List.of() : Arrays.asList(path.substring(1).split("/"));
    }

    public ScopeId child(String segment) {
        return new ScopeId(path + "/" + segment);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScopeId && ((ScopeId) obj).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.isEmpty() ? "/" : path;
    }
}
