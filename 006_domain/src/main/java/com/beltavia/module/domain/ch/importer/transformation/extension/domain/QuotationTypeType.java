/*
 * Maps the XML schema type quotationTypeType to Java, where each constant's name is exactly its
 * XML text.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for quotationTypeType.
 */
@XmlType(name = "quotationTypeType")
@XmlEnum
public enum QuotationTypeType {

    PIECE,
    PERCENT;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive, so "piece" or an unknown value throws IllegalArgumentException,
     * and null throws NullPointerException.
     */
    public static QuotationTypeType fromValue(String v) {
        return valueOf(v);
    }

}
