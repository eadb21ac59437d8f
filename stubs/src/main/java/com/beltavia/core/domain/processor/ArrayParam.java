// Stand-in for the maker's list parameter, which is not available: the entries of the list a processor argument is bound to.
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;

import java.util.List;
import java.util.Map;

public class ArrayParam extends CompositeParam {

    private DomainContext itemContext;

    public ArrayParam(ProcessorArgument argument, int index, String path, String key,
            Map<ProcessorArgument, List<String[]>> members) {
        super(argument, index, path, key, members);
    }

    public List<ModelRef> getEntryRefs(DomainContext ctx) {
        return Values.entries(ctx, getPath());
    }

    public ModelRef getRef(DomainContext ctx, int index) {
        return getEntryRefs(ctx).get(index);
    }

    /** True where the entry has values and none of them is empty. */
    public boolean isComplete(DomainContext entry) {
        ModelNode node = entry.getScopeNode();
        if (node == null || node.getChildren().isEmpty()) {
            return false;
        }
        for (ModelNode member : node.getChildren()) {
            if (member.getType() != null && member.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    public int size(DomainContext ctx) {
        return getEntryRefs(ctx).size();
    }

    /** Inserts a new empty entry at the index. */
    public void addItem(DomainContext ctx, int index, ValueSource source) {
        String path = getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        ModelNode holder = Values.holder(ctx, path);
        ModelNode entry = new ModelNode(name, true);
        List<ModelNode> entries = holder.getChildren(name);
        holder.addChild(entry);
        holder.moveEntry(entry, Math.min(index, entries.size()));
    }

    /** The id of the entry at the index, by which {@link #setSubValue} addresses it. */
    public String getItemId(DomainContext ctx, int index) {
        itemContext = ctx;
        return getRef(ctx, index).toString();
    }

    /** Sets a member of the entry with the id that {@link #getItemId} gave. */
    public void setSubValue(String itemId, ProcessorArgument member, Object value, ValueSource source) {
        getValueParam(member).setValue(itemContext.forScope(new ScopeId(itemId)), value, source);
    }

    public void removeEntry(DomainContext ctx, int index, ValueSource source) {
        ModelNode entry = occurrence(ctx, index).getScopeNode();
        entry.getParent().getChildren().remove(entry);
    }

    /** Removes the entry the reference points at. */
    public void removeEntry(DomainContext ctx, ModelRef entryRef, ValueSource source) {
        ModelNode entry = ctx.getChild(entryRef).getScopeNode();
        entry.getParent().getChildren().remove(entry);
    }
}
