/*
 * JAXB binding of a security element. Identifiers, country, category and name are attributes,
 * while taxValue and the payments are child elements read in propOrder order. The payment list is
 * created on first access and returned live, so callers read and fill the object's own list.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;


/**
 * <p>Java class for securitySecurityType complex type: a security of a depot with its tax value and payments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securitySecurityType", propOrder = {
    "taxValue",
    "payment"
})
public class SecuritySecurityType {

    // This field and the payment list have no @XmlAttribute, so they bind to child elements, with
    // taxValue before payment.
    protected SecurityTaxValueType taxValue;
    protected List<SecurityPaymentType> payment;
    // The required flag marks positionId, country, securityCategory and securityName as required
    // attributes in the schema.
    @XmlAttribute(name = "positionId", required = true)
    protected BigInteger positionId;
    @XmlAttribute(name = "valorNumber")
    protected BigInteger valorNumber;
    @XmlAttribute(name = "isin")
    protected String isin;
    @XmlAttribute(name = "country", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String country;
    @XmlAttribute(name = "securityCategory", required = true)
    protected SecurityCategoryType securityCategory;
    @XmlAttribute(name = "securityName", required = true)
    protected String securityName;

    public SecurityTaxValueType getTaxValue() {
        return taxValue;
    }

    /**
     * Gets the value of the payment property: the live list of the security's payments.
     */
    public List<SecurityPaymentType> getPayment() {
        // A security without payment elements still gets an empty list, so this getter never
        // returns null. Items added to the returned list are added to this object.
        if (payment == null) {
            payment = new ArrayList<SecurityPaymentType>();
        }
        return this.payment;
    }

    public BigInteger getPositionId() {
        return positionId;
    }

    public BigInteger getValorNumber() {
        return valorNumber;
    }

    public String getIsin() {
        return isin;
    }

    public String getCountry() {
        return country;
    }

    public SecurityCategoryType getSecurityCategory() {
        return securityCategory;
    }

    public String getSecurityName() {
        return securityName;
    }

}
