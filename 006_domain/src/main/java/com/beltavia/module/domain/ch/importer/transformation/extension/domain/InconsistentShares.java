/*
 * JAXB binding for a "shares" root element that holds a list of "share" child elements, bound
 * through the field rather than the accessors.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "shares")
@XmlAccessorType(XmlAccessType.FIELD)
public class InconsistentShares
{
   /**
    * Each "share" child element unmarshals into one entry of this list, in document order.
    */
   @XmlElement(name = "share")
   private List<InconsistentShare> shares;

   /**
    * @return the shares
    */
   public List<InconsistentShare> getShares()
   {
      // Returns the stored list itself, so changes a caller makes to it change this object.
      return shares;
   }

   /**
    * @param shares the shares to set
    */
   public void setShares(List<InconsistentShare> shares)
   {
      this.shares = shares;
   }

}
