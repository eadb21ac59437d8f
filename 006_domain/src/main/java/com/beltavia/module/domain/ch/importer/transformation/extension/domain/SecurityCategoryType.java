/*
 * Maps the XML schema type securityCategoryType to Java, where each constant's name is the literal
 * XML value and value() returns it unchanged.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for securityCategoryType.
 */
@XmlType(name = "securityCategoryType")
@XmlEnum
public enum SecurityCategoryType {

    BOND,
    COINBULL,
    CURRNOTE,
    DEVT,
    FUND,
    LIBOSWAP,
    OPTION,
    OTHER,
    SHARE;

    public String value() {
        return name();
    }

    /**
     * Only exact constant names are accepted; any other text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static SecurityCategoryType fromValue(String v) {
        return valueOf(v);
    }

}
