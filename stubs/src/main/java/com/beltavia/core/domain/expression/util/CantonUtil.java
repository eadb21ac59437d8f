// Stand-in for the maker's canton helper, which is not available: reads a canton code and tells a canton from the federation.
package com.beltavia.core.domain.expression.util;

import com.beltavia.core.domain.expression.canton.Canton;

public final class CantonUtil {

    private CantonUtil() {
    }

    /** The canton of the code; CH for anything that is not a canton. */
    public static Canton parse(String code) {
        return Canton.fromCode(code);
    }

    public static boolean isCanton(Object value) {
        return value instanceof Canton && value != Canton.CH;
    }
}
