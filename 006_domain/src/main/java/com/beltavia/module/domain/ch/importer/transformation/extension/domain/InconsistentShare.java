package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A share whose country of domicile differs from the country of its ISIN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InconsistentShare
{
   private String isin;

   private String valor;

   private String country;

   public String getIsin()
   {
      return isin;
   }

   public String getValor()
   {
      return valor;
   }

   public String getCountry()
   {
      return country;
   }
}
