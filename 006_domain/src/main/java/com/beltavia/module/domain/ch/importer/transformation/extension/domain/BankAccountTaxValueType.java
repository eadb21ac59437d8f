package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;


/**
 * <p>Java class for bankAccountTaxValueType complex type: the balance of a bank account at the reference date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountTaxValueType", propOrder = {
    "any"
})
public class BankAccountTaxValueType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAttribute(name = "referenceDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar referenceDate;
    @XmlAttribute(name = "balanceCurrency", required = true)
    protected String balanceCurrency;
    @XmlAttribute(name = "balance")
    protected BigDecimal balance;
    @XmlAttribute(name = "exchangeRate")
    protected BigDecimal exchangeRate;
    @XmlAttribute(name = "value")
    protected BigDecimal value;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public BigDecimal getValue() {
        return value;
    }

}
