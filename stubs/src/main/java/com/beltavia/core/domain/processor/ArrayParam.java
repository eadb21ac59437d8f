// Stand-in for the maker's list parameter, which is not available: the entries of the list a processor argument is bound to.
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.impl.SecondaryArrayEntity;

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

    /** The reference of the entry at the index; none where the list has no such entry. */
    public ModelRef getRef(DomainContext ctx, int index) {
        List<ModelRef> refs = getEntryRefs(ctx);
        return index < refs.size() ? refs.get(index) : null;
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

    /** Inserts a new empty entry at the index and gives its reference. */
    public ModelRef addItem(DomainContext ctx, int index, ValueSource source) {
        String path = getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        ModelNode holder = Values.holder(ctx, path);
        ModelNode entry = new ModelNode(name, true);
        List<ModelNode> entries = holder.getChildren(name);
        holder.addChild(entry);
        holder.moveEntry(entry, Math.min(index, entries.size()));
        return getRef(ctx, Math.min(index, entries.size()));
    }

    /** As {@link #addItem(DomainContext, int, ValueSource)}; the in-memory list has no pending changes to hold back. */
    public ModelRef addItem(DomainContext ctx, int index, ValueSource source, boolean fire) {
        return addItem(ctx, index, source);
    }

    public void removeEntry(DomainContext ctx, int index, ValueSource source, boolean fire) {
        removeEntry(ctx, index, source);
    }

    /** The least entries the domain model asks of the list; none, the stand-in's lists may be empty. */
    public Integer getMinSize() {
        return null;
    }

    /** The size the domain model fixes for the list; none, the stand-in's lists grow with their entries. */
    public Integer getExplicitSize() {
        return null;
    }

    /** The position of an entry given by its index, reference or path; -1 where the list has none. */
    public int indexOf(DomainContext ctx, Object entry) {
        if (entry instanceof Integer) {
            return (Integer) entry;
        }
        List<ModelRef> refs = getEntryRefs(ctx);
        for (int i = 0; i < refs.size(); i++) {
            if (refs.get(i).equals(entry) || entry != null && (entry.toString() + "/").startsWith(refs.get(i) + "/")) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the entry to the position. */
    public void setPosition(DomainContext ctx, ModelRef entryRef, int position, ValueSource source) {
        ModelNode entry = getRef(ctx, indexOf(ctx, entryRef)).getScope().getEntry();
        entry.getParent().moveEntry(entry, position);
    }

    /** Puts the entry the reference points at in the place of the entry at the index. */
    public void replaceAt(DomainContext ctx, int index, ModelRef entryRef, ValueSource source, boolean fire) {
        ModelNode old = getRef(ctx, index).getScope().getEntry();
        old.getParent().replaceEntry(old, entryOf(old.getParent(), ctx.getChild(entryRef).getScopeNode()));
    }

    /** The entry that puts the given one into the list held by the node: itself where it is one of the list's, else one standing for it. */
    private ModelNode entryOf(ModelNode holder, ModelNode entry) {
        String name = getPath().substring(getPath().lastIndexOf('/') + 1);
        return entry.getParent() == holder && entry.getName().equals(name) ? entry : new ModelNode(name, entry);
    }

    /** Whether the entry is free for use: none of its values is set yet. */
    public boolean matches(DomainContext ctx, DomainContext entry) {
        ModelNode node = entry.getScopeNode();
        if (node != null) {
            for (ModelNode member : node.getChildren()) {
                if (member.getValue() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the change the processor runs on is one of the member; none outside a change. */
    public Boolean isAffected(DomainContext ctx, ProcessorArgument member) {
        return ctx instanceof ProcessorInput ? ((ProcessorInput) ctx).getChangedParameter().getValue() == member : null;
    }

    /** Adds or removes entries at the end until the list's last entry is the one at the index. */
    public void resize(DomainContext ctx, int index, ValueSource source) {
        int size = index + 1;
        while (size(ctx) < size) {
            addItem(ctx, size(ctx), source);
        }
        while (size(ctx) > size) {
            removeEntry(ctx, size(ctx) - 1, source);
        }
    }

    /** Whether the user overrode the entry (its "overridden" instruction). */
    public boolean isEntryOverridden(DomainContext entry) {
        ModelNode node = entry.getScopeNode();
        return node != null && "true".equals(node.getInstructions().get("overridden"));
    }

    public void setEntryFlag(DomainContext entry, boolean overridden) {
        ModelNode node = entry.getScopeNode();
        if (node != null) {
            node.getInstructions().put("overridden", String.valueOf(overridden));
        }
    }

    /** Puts the entry the reference points at into the list, at its end where it is not there yet. */
    public void setEntry(DomainContext ctx, ModelRef entryRef, ValueSource source) {
        if (indexOf(ctx, entryRef) < 0) {
            ModelNode holder = Values.holder(ctx, getPath());
            holder.addChild(entryOf(holder, ctx.getChild(entryRef).getScopeNode()));
        }
    }

    /** The list's definition, which brackets an update of several entries. */
    public Object getDefinition() {
        return getPath();
    }

    public SecondaryArrayEntity getEntity() {
        return new SecondaryArrayEntity(getPath());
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
        getRef(ctx, index).getScope().getEntry().remove();
    }

    /** Removes the entry given by its reference or path; an entry of another list that this one does not hold, where it stands. */
    public void removeEntry(DomainContext ctx, Object entry, ValueSource source) {
        int index = indexOf(ctx, entry);
        if (index >= 0) {
            removeEntry(ctx, index, source);
        } else if (entry instanceof ModelRef && ((ModelRef) entry).getScope().getEntry() != null) {
            ((ModelRef) entry).getScope().getEntry().remove();
        }
    }
}
