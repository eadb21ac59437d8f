// Stand-in for the maker's module types, which are not available: the 26 cantons and the federation.
package com.beltavia.utc.calc.core;

public enum ModuleType {
    AG, AI, AR, BE, BL, BS, FR, GE, GL, GR, JU, LU, NE, NW, OW, SG, SH, SO, SZ, TG, TI, UR, VD, VS, ZG, ZH, CH, CH_BE;

    /** The module of a code in any case; null for an unknown one. */
    public static ModuleType fromCode(String code) {
        for (ModuleType type : values()) {
            if (code != null && type.name().equalsIgnoreCase(code.trim())) {
                return type;
            }
        }
        return null;
    }
}
