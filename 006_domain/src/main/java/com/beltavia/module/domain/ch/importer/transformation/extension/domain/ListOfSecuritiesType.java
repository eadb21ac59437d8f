package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for listOfSecuritiesType complex type.
 */
@XmlRootElement(name = "listOfSecurities")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listOfSecuritiesType", propOrder = {
    "depot",
    "any"
})
public class ListOfSecuritiesType {

    protected List<SecurityDepotType> depot;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAttribute(name = "totalTaxValue", required = true)
    protected BigDecimal totalTaxValue;
    @XmlAttribute(name = "totalGrossRevenueA", required = true)
    protected BigDecimal totalGrossRevenueA;
    @XmlAttribute(name = "totalGrossRevenueACanton")
    protected BigDecimal totalGrossRevenueACanton;
    @XmlAttribute(name = "totalGrossRevenueB", required = true)
    protected BigDecimal totalGrossRevenueB;
    @XmlAttribute(name = "totalGrossRevenueBCanton")
    protected BigDecimal totalGrossRevenueBCanton;
    @XmlAttribute(name = "totalWithHoldingTaxClaim", required = true)
    protected BigDecimal totalWithHoldingTaxClaim;
    @XmlAttribute(name = "totalLumpSumTaxCredit", required = true)
    protected BigDecimal totalLumpSumTaxCredit;
    @XmlAttribute(name = "totalNonRecoverableTax", required = true)
    protected BigDecimal totalNonRecoverableTax;
    @XmlAttribute(name = "totalAdditionalWithHoldingTaxUSA", required = true)
    protected BigDecimal totalAdditionalWithHoldingTaxUSA;
    @XmlAttribute(name = "totalGrossRevenueIUP", required = true)
    protected BigDecimal totalGrossRevenueIUP;
    @XmlAttribute(name = "totalGrossRevenueConversion", required = true)
    protected BigDecimal totalGrossRevenueConversion;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the depot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the depot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDepot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SecurityDepotType }
     * 
     * 
     */
    public List<SecurityDepotType> getDepot() {
        if (depot == null) {
            depot = new ArrayList<SecurityDepotType>();
        }
        return this.depot;
    }

    /**
     * Gets the value of the any property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     * 
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    /**
     * Gets the value of the totalTaxValue property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalTaxValue() {
        return totalTaxValue;
    }

    /**
     * Sets the value of the totalTaxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalTaxValue(BigDecimal value) {
        this.totalTaxValue = value;
    }

    /**
     * Gets the value of the totalGrossRevenueA property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueA() {
        return totalGrossRevenueA;
    }

    /**
     * Sets the value of the totalGrossRevenueA property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueA(BigDecimal value) {
        this.totalGrossRevenueA = value;
    }

    /**
     * Gets the value of the totalGrossRevenueACanton property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueACanton() {
        return totalGrossRevenueACanton;
    }

    /**
     * Sets the value of the totalGrossRevenueACanton property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueACanton(BigDecimal value) {
        this.totalGrossRevenueACanton = value;
    }

    /**
     * Gets the value of the totalGrossRevenueB property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueB() {
        return totalGrossRevenueB;
    }

    /**
     * Sets the value of the totalGrossRevenueB property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueB(BigDecimal value) {
        this.totalGrossRevenueB = value;
    }

    /**
     * Gets the value of the totalGrossRevenueBCanton property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueBCanton() {
        return totalGrossRevenueBCanton;
    }

    /**
     * Sets the value of the totalGrossRevenueBCanton property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueBCanton(BigDecimal value) {
        this.totalGrossRevenueBCanton = value;
    }

    /**
     * Gets the value of the totalWithHoldingTaxClaim property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalWithHoldingTaxClaim() {
        return totalWithHoldingTaxClaim;
    }

    /**
     * Sets the value of the totalWithHoldingTaxClaim property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalWithHoldingTaxClaim(BigDecimal value) {
        this.totalWithHoldingTaxClaim = value;
    }

    /**
     * Gets the value of the totalLumpSumTaxCredit property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalLumpSumTaxCredit() {
        return totalLumpSumTaxCredit;
    }

    /**
     * Sets the value of the totalLumpSumTaxCredit property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalLumpSumTaxCredit(BigDecimal value) {
        this.totalLumpSumTaxCredit = value;
    }

    /**
     * Gets the value of the totalNonRecoverableTax property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalNonRecoverableTax() {
        return totalNonRecoverableTax;
    }

    /**
     * Sets the value of the totalNonRecoverableTax property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalNonRecoverableTax(BigDecimal value) {
        this.totalNonRecoverableTax = value;
    }

    /**
     * Gets the value of the totalAdditionalWithHoldingTaxUSA property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalAdditionalWithHoldingTaxUSA() {
        return totalAdditionalWithHoldingTaxUSA;
    }

    /**
     * Sets the value of the totalAdditionalWithHoldingTaxUSA property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalAdditionalWithHoldingTaxUSA(BigDecimal value) {
        this.totalAdditionalWithHoldingTaxUSA = value;
    }

    /**
     * Gets the value of the totalGrossRevenueIUP property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueIUP() {
        return totalGrossRevenueIUP;
    }

    /**
     * Sets the value of the totalGrossRevenueIUP property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueIUP(BigDecimal value) {
        this.totalGrossRevenueIUP = value;
    }

    /**
     * Gets the value of the totalGrossRevenueConversion property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueConversion() {
        return totalGrossRevenueConversion;
    }

    /**
     * Sets the value of the totalGrossRevenueConversion property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueConversion(BigDecimal value) {
        this.totalGrossRevenueConversion = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * 
     * <p>
     * the map is keyed by the name of the attribute and 
     * the value is the string value of the attribute.
     * 
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     * 
     * 
     * @return
     *     always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
