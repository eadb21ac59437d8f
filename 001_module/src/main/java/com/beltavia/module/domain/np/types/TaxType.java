/*
 * Tax types with their "t-" prefixed string codes; unlike the other types here, there is no lookup
 * from code back to constant.
 */
package com.beltavia.module.domain.np.types;

public enum TaxType {
    Single("t-single"), Family("t-family"), Splitting("t-splitting"),
    SingleWithChildren("t-single-children");

    private final String m_value;

    TaxType(final String p_value) {
        m_value = p_value;
    }

    public String getValue() {
        return m_value;
    }
}
