// Stand-in helper for the maker's factories, which are not available: classes registered by name, one new instance per create call.
package com.beltavia.core.util;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry<T> {

    private final String kind;
    private final Map<String, Class<? extends T>> classes = new HashMap<>();

    public ClassRegistry(String kind) {
        this.kind = kind;
    }

    public void register(String name, Class<? extends T> type) {
        classes.put(name, type);
    }

    public boolean has(String name) {
        return classes.containsKey(name);
    }

    public T create(String name) {
        Class<? extends T> type = classes.get(name);
        if (type == null) {
            throw new IllegalArgumentException("No " + kind + " class registered with name '" + name + "'");
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + kind + " '" + name + "'", e);
        }
    }
}
