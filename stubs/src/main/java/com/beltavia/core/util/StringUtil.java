// Stand-in for the maker's string helper, which is not available: emptiness tests and joining of the non-empty parts.
package com.beltavia.core.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The first characters of the text, at most the length given. */
    public static String left(String s, int length) {
        return s == null || s.length() <= length ? s : s.substring(0, length);
    }

    /** Joins the parts that are not empty with the separator. */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isNotEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** Equal texts, or both absent. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
