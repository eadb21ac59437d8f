/*
 * JAXB binding of a security payment element. Each attribute is read into a field and exposed
 * through a getter. The amounts are BigDecimal. The flags are Boolean wrappers, so an attribute
 * that is missing stays distinguishable from false. Three flags also have an is-form that folds
 * null into false.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for securityPaymentType complex type: a payment (dividend, interest) of a security.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityPaymentType")
public class SecurityPaymentType {

    /**
     * Each field maps the XML attribute of the same name. An attribute missing from the element
     * leaves its field null, and that null is what the getter returns.
     */
    @XmlAttribute(name = "grossRevenueA")
    protected BigDecimal grossRevenueA;
    @XmlAttribute(name = "grossRevenueB")
    protected BigDecimal grossRevenueB;
    @XmlAttribute(name = "withHoldingTaxClaim")
    protected BigDecimal withHoldingTaxClaim;
    /**
     * lumpSumTaxCredit has no is-form, so getLumpSumTaxCredit may return null.
     */
    @XmlAttribute(name = "lumpSumTaxCredit")
    protected Boolean lumpSumTaxCredit;
    @XmlAttribute(name = "nonRecoverableTaxAmount")
    protected BigDecimal nonRecoverableTaxAmount;
    @XmlAttribute(name = "additionalWithHoldingTaxUSA")
    protected BigDecimal additionalWithHoldingTaxUSA;
    /**
     * getIup returns the three-state value, while isIup returns a plain boolean.
     */
    @XmlAttribute(name = "iup")
    protected Boolean iup;
    @XmlAttribute(name = "securitiesLending")
    protected Boolean securitiesLending;
    @XmlAttribute(name = "lendingFee")
    protected Boolean lendingFee;
    @XmlAttribute(name = "retrocession")
    protected Boolean retrocession;

    public BigDecimal getGrossRevenueA() {
        return grossRevenueA;
    }

    public BigDecimal getGrossRevenueB() {
        return grossRevenueB;
    }

    public BigDecimal getWithHoldingTaxClaim() {
        return withHoldingTaxClaim;
    }

    public Boolean getLumpSumTaxCredit() {
        return lumpSumTaxCredit;
    }

    public BigDecimal getNonRecoverableTaxAmount() {
        return nonRecoverableTaxAmount;
    }

    public BigDecimal getAdditionalWithHoldingTaxUSA() {
        return additionalWithHoldingTaxUSA;
    }

    public Boolean getIup() {
        return iup;
    }

    /**
     * Boolean.TRUE.equals maps both null and false to false. For example, an element without iup
     * gives null from getIup() but false from isIup().
     */
    public boolean isIup() {
        return Boolean.TRUE.equals(iup);
    }

    public Boolean getSecuritiesLending() {
        return securitiesLending;
    }

    public boolean isSecuritiesLending() {
        return Boolean.TRUE.equals(securitiesLending);
    }

    public Boolean getLendingFee() {
        return lendingFee;
    }

    public boolean isLendingFee() {
        return Boolean.TRUE.equals(lendingFee);
    }

    /**
     * Like lumpSumTaxCredit, retrocession has only this getter, so callers get null when the
     * attribute is missing.
     */
    public Boolean getRetrocession() {
        return retrocession;
    }

}
