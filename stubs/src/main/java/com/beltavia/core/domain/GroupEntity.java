// Stand-in for the maker's group entity, which is not available: a group of the declaration.
package com.beltavia.core.domain;

public class GroupEntity extends Entity {

    public GroupEntity(String path) {
        super(path);
    }
}
