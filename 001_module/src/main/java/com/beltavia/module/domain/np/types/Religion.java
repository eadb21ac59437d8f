/*
 * Religious affiliations with their string codes, which fromValue converts back into constants.
 */
package com.beltavia.module.domain.np.types;

public enum Religion {
    RomanCatholic("rom-cath"),
    EvangelicReformed("ev-ref"),
    ChristianCatholic("christcath"),
    Other("other"),
    None("none"),
    NotAvailable("n/a"),
    Israelic("israelic");

    private final String m_value;

    Religion(final String p_value) {
        m_value = p_value;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * Exact match only: "n/a" gives NotAvailable, and null or an unlisted code gives null.
     */
    public static Religion fromValue(final String p_value) {
        if (null == p_value) {
            return null;
        }

        for (Religion item : Religion.values()) {
            if (p_value.equals(item.getValue())) {
                return item;
            }
        }

        return null;
    }
}
