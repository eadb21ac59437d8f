package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.config.DocumentType;
import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.config.TransformationConfig;

/**
 * Factory for any kind of converter.
 */
public interface TransformationFactory {

    /**
     * Factory method to create a specific transformer for a raw data based on its document type and tax year.
     *
     * @param documentType the type of document
     * @param year         the year of transformation
     */
    Converter<String, String> createFrom(DocumentType documentType, TaxYear year);

    /**
     * Factory method to create an xslt transformer for a stylesheet and pre-validation.
     *
     * @param stylesheet      the xslt stylesheet content.
     * @param validator       the validation to be used in the transformation.
     * @param isNSTransformationNeeded true if the current format needs namespace removing
     */
    Converter createFrom(String stylesheet, Validator validator, boolean isNSTransformationNeeded);

    Converter createFrom(TransformationConfig transformationConfig);
}
