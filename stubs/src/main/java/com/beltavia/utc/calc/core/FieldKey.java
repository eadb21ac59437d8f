// Stand-in helper for the maker's calculation interfaces, which are not available: a field key of an interface without its own field enum.
package com.beltavia.utc.calc.core;

public final class FieldKey implements InterfaceField {

    private final String key;

    public FieldKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldKey && ((FieldKey) obj).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
