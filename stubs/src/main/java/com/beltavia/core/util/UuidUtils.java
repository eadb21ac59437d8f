// Stand-in for the maker's UUID helper, which is not available: parses a UUID written with or without dashes.
package com.beltavia.core.util;

import java.util.UUID;

public class UuidUtils {

    public static UUID toUuid(String value) {
        String s = value.trim();
        if (s.length() == 32 && s.indexOf('-') < 0) {
            s = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                    + s.substring(16, 20) + "-" + s.substring(20);
        }
        return UUID.fromString(s);
    }
}
