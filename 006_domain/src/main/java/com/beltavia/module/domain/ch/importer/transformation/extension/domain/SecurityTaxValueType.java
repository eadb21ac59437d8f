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
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityTaxValueType", propOrder = {"any"})
public class SecurityTaxValueType {
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "referenceDate", required = true)
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar referenceDate;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "quotationType", required = true)
	protected QuotationTypeType quotationType;
	@XmlAttribute(name = "quantity", required = true)
	protected BigDecimal quantity;
	@XmlAttribute(name = "balanceCurrency", required = true)
	protected String balanceCurrency;
	@XmlAttribute(name = "unitPrice")
	protected BigDecimal unitPrice;
	@XmlAttribute(name = "balance")
	protected BigDecimal balance;
	@XmlAttribute(name = "exchangeRate")
	protected BigDecimal exchangeRate;
	@XmlAttribute(name = "value")
	protected BigDecimal value;
	@XmlAttribute(name = "blocked")
	protected Boolean blocked;
	@XmlAttribute(name = "blockingTo")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar blockingTo;
	@XmlAttribute(name = "undefined")
	protected Boolean undefined;
	@XmlAttribute(name = "kursliste")
	protected Boolean kursliste;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	/**
	 * Gets the value of the any property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the any property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAny().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Object}
	 * 
	 */
	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}

	/**
	 * Gets the value of the referenceDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getReferenceDate() {
		return referenceDate;
	}

	/**
	 * Sets the value of the referenceDate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setReferenceDate(XMLGregorianCalendar value) {
		this.referenceDate = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the quotationType property.
	 * 
	 * @return possible object is {@link QuotationTypeType }
	 * 
	 */
	public QuotationTypeType getQuotationType() {
		return quotationType;
	}

	/**
	 * Sets the value of the quotationType property.
	 * 
	 * @param value
	 *            allowed object is {@link QuotationTypeType }
	 * 
	 */
	public void setQuotationType(QuotationTypeType value) {
		this.quotationType = value;
	}

	/**
	 * Gets the value of the quantity property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Sets the value of the quantity property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setQuantity(BigDecimal value) {
		this.quantity = value;
	}

	/**
	 * Gets the value of the balanceCurrency property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBalanceCurrency() {
		return balanceCurrency;
	}

	/**
	 * Sets the value of the balanceCurrency property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBalanceCurrency(String value) {
		this.balanceCurrency = value;
	}

	/**
	 * Gets the value of the unitPrice property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	/**
	 * Sets the value of the unitPrice property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setUnitPrice(BigDecimal value) {
		this.unitPrice = value;
	}

	/**
	 * Gets the value of the balance property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getBalance() {
		return balance;
	}

	/**
	 * Sets the value of the balance property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setBalance(BigDecimal value) {
		this.balance = value;
	}

	/**
	 * Gets the value of the exchangeRate property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * Sets the value of the exchangeRate property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setExchangeRate(BigDecimal value) {
		this.exchangeRate = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Gets the value of the blocked property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isBlocked() {
		if (blocked == null) {
			return true;
		} else {
			return blocked;
		}
	}

	/**
	 * Sets the value of the blocked property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setBlocked(Boolean value) {
		this.blocked = value;
	}

	/**
	 * Gets the value of the blockingTo property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBlockingTo() {
		return blockingTo;
	}

	/**
	 * Sets the value of the blockingTo property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBlockingTo(XMLGregorianCalendar value) {
		this.blockingTo = value;
	}

	/**
	 * Gets the value of the undefined property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isUndefined() {
		if (undefined == null) {
			return true;
		} else {
			return undefined;
		}
	}

	/**
	 * Sets the value of the undefined property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUndefined(Boolean value) {
		this.undefined = value;
	}

	/**
	 * Gets the value of the kursliste property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isKursliste() {
		if (kursliste == null) {
			return true;
		} else {
			return kursliste;
		}
	}

	/**
	 * Sets the value of the kursliste property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setKursliste(Boolean value) {
		this.kursliste = value;
	}

	/**
	 * Gets a map that contains attributes that aren't bound to any typed property
	 * on this class.
	 * 
	 * <p>
	 * the map is keyed by the name of the attribute and the value is the string
	 * value of the attribute.
	 * 
	 * the map returned by this method is live, and you can add new attribute by
	 * updating the map directly. Because of this design, there's no setter.
	 * 
	 * 
	 * @return always non-null
	 */
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
