/*
 * Salutations with their string codes; fromValue maps a code back to its constant.
 */
package com.beltavia.module.domain.np.types;

public enum Salutation {
    MrAndMs("mrAndMs"),
    Mr("mr"),
    Ms("ms"),
    Mrs("mrs"),
    /**
     * Mrss -> Miss
     */
    Mss("mss");

    private final String m_value;

    Salutation(final String p_value) {
        m_value = p_value;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * Case-sensitive: "mrAndMs" gives MrAndMs, but "mrandms", null or an unknown code gives null.
     */
    public static Salutation fromValue(final String p_value) {
        if (null == p_value) {
            return null;
        }
        for (Salutation item : Salutation.values()) {
            if (p_value.equals(item.getValue())) {
                return item;
            }
        }
        return null;
    }
}
