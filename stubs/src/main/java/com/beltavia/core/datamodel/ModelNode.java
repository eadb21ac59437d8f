// Stand-in for the maker's data-model node, which is not available: one element of the in-memory declaration (a value, a group or a list entry).
package com.beltavia.core.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelNode {

    private final String name;
    private final boolean listEntry;
    private final List<ModelNode> children = new ArrayList<>();
    private final Map<String, String> instructions = new HashMap<>();
    private ModelNode parent;
    private ModelNode primary;
    private String type;
    private Object value;

    public ModelNode(String name, boolean listEntry) {
        this.name = name;
        this.listEntry = listEntry;
    }

    /** An entry of a secondary list that stands for the primary list's entry. */
    public ModelNode(String name, ModelNode primary) {
        this(name, true);
        this.primary = primary;
    }

    /** The entry this one stands for: the primary entry of a secondary list's entry, else this. */
    public ModelNode getEntry() {
        return primary == null ? this : primary;
    }

    /** The path of this node now, its list entries written name[index]; null where it is no longer in the declaration. */
    public String getPath() {
        if (parent == null) {
            return "";
        }
        String at = parent.getPath();
        if (at == null || !parent.children.contains(this)) {
            return null;
        }
        return at + "/" + name + (listEntry ? "[" + parent.getChildren(name).indexOf(this) + "]" : "");
    }

    public String getName() {
        return name;
    }

    public boolean isListEntry() {
        return listEntry;
    }

    public ModelNode getParent() {
        return parent;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** Instructions the processors set on the value, e.g. for its enumeration. */
    public Map<String, String> getInstructions() {
        return instructions;
    }

    public List<ModelNode> getChildren() {
        return children;
    }

    public List<ModelNode> getChildren(String childName) {
        List<ModelNode> result = new ArrayList<>();
        for (ModelNode child : children) {
            if (child.name.equals(childName)) {
                result.add(child);
            }
        }
        return result;
    }

    public ModelNode getChild(String childName) {
        List<ModelNode> named = getChildren(childName);
        return named.isEmpty() ? null : named.get(0);
    }

    public void addChild(ModelNode child) {
        child.parent = this;
        children.add(child);
    }

    /** Takes this node out of the declaration, and with it every entry of another list that stands for a node taken out. */
    public void remove() {
        ModelNode root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        parent.children.remove(this);
        root.removeStandIns();
    }

    private void removeStandIns() {
        children.removeIf(child -> child.primary != null && child.primary.getPath() == null);
        children.forEach(ModelNode::removeStandIns);
    }

    /** Puts the entry in the place of the old one. */
    public void replaceEntry(ModelNode old, ModelNode entry) {
        if (old == entry) {
            return;
        }
        children.remove(entry);
        children.set(children.indexOf(old), entry);
        entry.parent = this;
    }

    /** Moves the entry to the given position among the entries of its list. */
    public void moveEntry(ModelNode entry, int position) {
        List<ModelNode> entries = getChildren(entry.name);
        int at = children.indexOf(entries.get(0));
        children.removeAll(entries);
        entries.remove(entry);
        entries.add(position, entry);
        children.addAll(at, entries);
    }
}
