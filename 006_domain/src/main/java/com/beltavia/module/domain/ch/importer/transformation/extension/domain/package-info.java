/**
 * Sets the package's JAXB schema defaults: no namespace, with element names namespace-qualified.
 */
@XmlSchema(namespace = "", elementFormDefault = XmlNsForm.QUALIFIED)
package com.beltavia.module.domain.ch.importer.transformation.extension.domain;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
