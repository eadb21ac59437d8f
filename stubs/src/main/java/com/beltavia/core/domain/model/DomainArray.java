// Stand-in for the maker's upgrade-document list, which is not available: the entries of a list, their fields and
// lists; entries removed and added.
package com.beltavia.core.domain.model;

import com.beltavia.core.datamodel.ModelNode;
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

    /** The list below the entry (empty where the entry has no entries yet); null where there is no such entry. */
    public DomainArray getArray(int index, String name) {
        String entry = path + "[" + index + "]";
        return Values.at(root, entry).getScopeNode() == null ? null : new DomainArray(root, entry + "/" + name);
    }

    public void removeEntry(int index) {
        ModelNode entry = Values.at(root, path + "[" + index + "]").getScopeNode();
        entry.getParent().getChildren().remove(entry);
    }

    /** Inserts an empty entry at the index and gives its position. */
    public Object addEntry(int index) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        ModelNode holder = Values.holder(root, path);
        ModelNode entry = new ModelNode(name, true);
        int position = Math.min(index, holder.getChildren(name).size());
        holder.addChild(entry);
        holder.moveEntry(entry, position);
        return Values.at(root, path + "[" + position + "]");
    }
}
