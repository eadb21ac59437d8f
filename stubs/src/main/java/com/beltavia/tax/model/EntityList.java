// Stand-in helper for the maker's tax data lists, which are not available: the entries of one list of a canton's tax data.
package com.beltavia.tax.model;

import java.util.ArrayList;
import java.util.List;

public class EntityList<T> {

    private final List<T> items = new ArrayList<>();

    void add(T item) {
        items.add(item);
    }

    /** A fresh copy of the entries, which the caller may sort. */
    public List<T> getAll() {
        return new ArrayList<>(items);
    }
}
