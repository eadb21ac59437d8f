// Stand-in for the maker's canton codes, which are not available: CH, then the 26 cantons in their federal order (ZH = 1 ... JU = 26).
package com.beltavia.core.domain.expression.canton;

public enum Canton {
    CH, ZH, BE, LU, UR, SZ, OW, NW, GL, ZG, FR, SO, BS, BL, SH, AR, AI, SG, GR, AG, TG, TI, VD, VS, NE, GE, JU;

    /** The canton of a code in any case; CH for anything that is not a canton. */
    public static Canton fromCode(String code) {
        for (Canton canton : values()) {
            if (code != null && canton.name().equalsIgnoreCase(code.trim())) {
                return canton;
            }
        }
        return CH;
    }
}
