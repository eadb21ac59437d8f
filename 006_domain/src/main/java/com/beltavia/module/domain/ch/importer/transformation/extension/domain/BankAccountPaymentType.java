package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for bankAccountPaymentType complex type: an interest payment of a bank account (nothing reads its
 * values).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountPaymentType")
public class BankAccountPaymentType {

}
