// Stand-in for the maker's scope id, which is not available: the path of one instance in the declaration, list entries written
// name[index]; the scope of a list entry follows the entry while it moves.
package com.beltavia.core.datamodel;

import java.util.Arrays;
import java.util.List;

public final class ScopeId {

    public static final ScopeId ROOT = new ScopeId("");

    private final String path;
    private final ModelNode entry;

    public ScopeId(String path) {
        this(path, null);
    }

    /** The scope of the list entry, found at the path. */
    public ScopeId(String path, ModelNode entry) {
        this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        this.entry = entry;
    }

    /** The list entry this scope follows; null for a scope given by its path only. */
    public ModelNode getEntry() {
        return entry;
    }

    /** The path now: the entry's where it is still in the declaration, else the path it was found at. */
    private String path() {
        String now = entry == null ? null : entry.getPath();
        return now == null ? path : now;
    }

    public List<String> getSegments() {
        String now = path();
        return now.isEmpty() ? List.of() : Arrays.asList(now.substring(1).split("/"));
    }

    public ScopeId child(String segment) {
        return new ScopeId(path() + "/" + segment);
    }

    /** The same entry (a secondary list's entry is its primary entry), or, for scopes given by path, the same path. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScopeId) || (((ScopeId) obj).entry == null) != (entry == null)) {
            return false;
        }
        ScopeId other = (ScopeId) obj;
        return entry == null ? other.path.equals(path) : other.entry.getEntry() == entry.getEntry();
    }

    @Override
    public int hashCode() {
        return entry == null ? path.hashCode() : System.identityHashCode(entry.getEntry());
    }

    @Override
    public String toString() {
        String now = path();
        return now.isEmpty() ? "/" : now;
    }
}
