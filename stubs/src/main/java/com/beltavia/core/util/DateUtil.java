// Stand-in for the maker's date helper, which is not available: the earlier and the later of two dates, an absent date not counting.
package com.beltavia.core.util;

import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    public static Date min(Date a, Date b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return a.before(b) ? a : b;
    }

    public static Date max(Date a, Date b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return a.after(b) ? a : b;
    }
}
