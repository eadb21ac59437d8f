/*
 * Marital statuses with their string codes, including registered-partnership variants; fromValue
 * turns a code back into its constant.
 */
package com.beltavia.module.domain.np.types;

public enum MaritalStatus {
    Single("single"),
    Married("married"),
    Divorced("divorced"),
    Separated("separated"),
    Widowed("widowed"),
    RegisteredPartnership("reg-ps"),
    RP_Widowed("rp-widowed"),
    RP_Divorced("rp-divorced"),
    RP_Separated("rp-separated");

    private final String m_value;

    MaritalStatus(final String p_value) {
        m_value = p_value;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * Case-sensitive scan of all constants: "reg-ps" gives RegisteredPartnership, while null,
     * "Married" or any unknown code gives null.
     */
    public static MaritalStatus fromValue(final String p_value) {
        if (null == p_value) {
            return null;
        }

        for (MaritalStatus item : MaritalStatus.values()) {
            if (p_value.equals(item.getValue())) {
                return item;
            }
        }

        return null;
    }
}
