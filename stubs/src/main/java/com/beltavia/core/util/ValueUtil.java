// Stand-in for the maker's value helper, which is not available: whether a value is given.
package com.beltavia.core.util;

public final class ValueUtil {

    private ValueUtil() {
    }

    /** True for a value that is neither null nor a blank text. */
    public static boolean isSet(Object value) {
        return value != null && !(value instanceof String && ((String) value).trim().isEmpty());
    }
}
