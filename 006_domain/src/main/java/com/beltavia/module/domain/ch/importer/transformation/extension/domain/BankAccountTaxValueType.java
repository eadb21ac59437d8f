package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for bankAccountTaxValueType complex type: the balance of a bank account at the reference date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountTaxValueType")
public class BankAccountTaxValueType {

    @XmlAttribute(name = "value")
    protected BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }

}
