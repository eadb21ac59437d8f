/*
 * Genders of a natural person, each paired with the lower-case string that fromValue maps back to
 * the constant.
 */
package com.beltavia.module.domain.np.types;

public enum Gender {
    /**
     * Herr
     */
    Male("male"),
    Female("female");

    private final String m_value;

    Gender(final String p_value) {
        m_value = p_value;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * Exact, case-sensitive match on the string value; null or an unknown string such as "Male"
     * gives null.
     */
    public static Gender fromValue(final String p_value) {
        if (null == p_value) {
            return null;
        }

        for (Gender item : Gender.values()) {
            if (p_value.equals(item.getValue())) {
                return item;
            }
        }

        return null;
    }
}
