// Stand-in for the maker's canton enumeration, which is not available: the 26 Swiss cantons and Liechtenstein by their codes.
package com.beltavia.tax.data.service;

public enum Canton {
    AG, AI, AR, BE, BL, BS, FR, GE, GL, GR, JU, LU, NE, NW, OW, SG, SH, SO, SZ, TG, TI, UR, VD, VS, ZG, ZH, FL;

    private static final String FEDERAL_ORDER = "ZH BE LU UR SZ OW NW GL ZG FR SO BS BL SH AR AI SG GR AG TG TI VD VS NE GE JU FL";

    /** The canton of its number in the federal order (ZH = 1 ... JU = 26, FL = 27); null for any other number. */
    public static Canton fromId(int id) {
        String[] codes = FEDERAL_ORDER.split(" ");
        return id < 1 || id > codes.length ? null : valueOf(codes[id - 1]);
    }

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
