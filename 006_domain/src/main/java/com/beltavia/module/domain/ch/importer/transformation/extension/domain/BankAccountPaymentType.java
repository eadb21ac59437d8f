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
 * <p>Java class for bankAccountPaymentType complex type: an interest payment of a bank account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountPaymentType", propOrder = {
    "any"
})
public class BankAccountPaymentType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAttribute(name = "paymentDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar paymentDate;
    @XmlAttribute(name = "amountCurrency", required = true)
    protected String amountCurrency;
    @XmlAttribute(name = "amount")
    protected BigDecimal amount;
    @XmlAttribute(name = "grossRevenueA")
    protected BigDecimal grossRevenueA;
    @XmlAttribute(name = "grossRevenueB")
    protected BigDecimal grossRevenueB;
    @XmlAttribute(name = "withHoldingTaxClaim")
    protected BigDecimal withHoldingTaxClaim;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

}
