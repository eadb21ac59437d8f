// Stand-in for the maker's date helper, which is not available: the earlier and the later of two dates, an absent date not counting,
// and the days of a period with both its first and its last day counted.
package com.beltavia.core.util;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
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

    /** The days from start to end, both counted; none where a date is absent. */
    public static BigDecimal between(Date start, Date end) {
        if (start == null || end == null) {
            return null;
        }
        ZoneId zone = ZoneId.systemDefault();
        return BigDecimal.valueOf(ChronoUnit.DAYS.between(start.toInstant().atZone(zone).toLocalDate(),
                end.toInstant().atZone(zone).toLocalDate()) + 1);
    }
}
