// Stand-in for the maker's canton enumeration, which is not available: the 26 Swiss cantons by their codes.
package com.beltavia.tax.data.service;

public enum Canton {
    AG, AI, AR, BE, BL, BS, FR, GE, GL, GR, JU, LU, NE, NW, OW, SG, SH, SO, SZ, TG, TI, UR, VD, VS, ZG, ZH;

    /** The canton of a two-letter code in any case; null for anything else. */
    public static Canton fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (Canton canton : values()) {
            if (canton.name().equalsIgnoreCase(code.trim())) {
                return canton;
            }
        }
        return null;
    }
}
