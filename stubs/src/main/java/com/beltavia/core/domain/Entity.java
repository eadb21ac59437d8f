// Stand-in for the maker's model entity, which is not available: an element of the declaration named by its path, e.g. /securities/xDepot.
package com.beltavia.core.domain;

import com.beltavia.core.datamodel.ScopeId;

import java.util.List;

public class Entity {

    private final String path;

    public Entity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    protected String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The scope of this entity reached from the given scope: the scope's entries kept, the rest of the path added. */
    public ScopeId adjustScopeId(ScopeId source) {
        List<String> own = new ScopeId(path).getSegments();
        List<String> given = source.getSegments();
        ScopeId result = ScopeId.ROOT;
        for (int i = 0; i < own.size(); i++) {
            boolean inSource = i < given.size() && given.get(i).replaceFirst("\\[\\d+]$", "").equals(own.get(i));
            result = result.child(inSource ? given.get(i) : own.get(i));
        }
        return result;
    }
}
