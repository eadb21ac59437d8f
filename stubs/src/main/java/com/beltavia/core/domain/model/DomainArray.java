// Stand-in for the maker's upgrade-document list, which is not available: the entries of a list and their fields.
package com.beltavia.core.domain.model;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.Values;

public class DomainArray {

    private final DomainContext root;
    private final String path;

    DomainArray(DomainContext root, String path) {
        this.root = root;
        this.path = path.replaceFirst("\\[\\d+\\]$", "");
    }

    public int size() {
        return Values.entries(root, path).size();
    }

    public DomainField getField(int index, String name) {
        return new DomainField(Values.at(root, path + "[" + index + "]/" + name));
    }
}
