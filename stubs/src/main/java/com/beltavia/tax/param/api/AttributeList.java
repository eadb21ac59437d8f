// Stand-in for the maker's tax engine, which is not available: the attributes of a split entry.
package com.beltavia.tax.param.api;

import com.beltavia.tax.param.types.AttributeAmount;

import java.util.ArrayList;
import java.util.List;

public class AttributeList {

    private final List<AttributeAmount> amounts = new ArrayList<>();

    /** The attribute of the kind and class; null where there is none. */
    public Object findAttribute(Attribute attribute, Class<?> kind) {
        for (AttributeAmount amount : amounts) {
            if (amount.getAttribute() == attribute && kind.isInstance(amount)) {
                return amount;
            }
        }
        return null;
    }

    /** Adds the amount; it replaces an amount of the same attribute. */
    public void add(AttributeAmount amount) {
        amounts.removeIf(a -> a.getAttribute() == amount.getAttribute());
        amounts.add(amount);
    }

    public List<AttributeAmount> getAmounts() {
        return amounts;
    }
}
