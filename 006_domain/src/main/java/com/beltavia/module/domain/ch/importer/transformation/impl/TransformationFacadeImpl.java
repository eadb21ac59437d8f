/*
 * Transforms an input string by asking the injected factory for a converter matching the document
 * type and tax year, then passing the input to that converter.
 */
package com.beltavia.module.domain.ch.importer.transformation.impl;

import com.beltavia.module.domain.ch.importer.transformation.config.DocumentType;
import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.StringTransformer;
import com.beltavia.module.domain.ch.importer.transformation.TransformationFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Delegates a string to the {@link TransformationFactory} in order to transform
 * it into the target format.
 */
public class TransformationFacadeImpl implements StringTransformer {

	private final static Logger log = LoggerFactory
			.getLogger(TransformationFacadeImpl.class);

	/**
	 * Stays null until the setter runs, so transform throws NullPointerException if called before
	 * injection.
	 */
	private TransformationFactory transformationServiceFactory;

	public void setTransformationServiceFactory(
			TransformationFactory transformationServiceFactory) {
		this.transformationServiceFactory = transformationServiceFactory;
	}

	@Override
	public String transform(final String xmlInput, final DocumentType docType,
			final TaxYear taxYear) {
		// The converter's result is cast to String, so a converter returning another type fails
		// here with ClassCastException.
		return (String) this.transformationServiceFactory
				.createFrom(docType, taxYear).convert(xmlInput);
	}
}
