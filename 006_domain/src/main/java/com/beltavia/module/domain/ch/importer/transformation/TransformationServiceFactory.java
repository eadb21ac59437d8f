/*
 * Builds string-to-string XSLT converters from three kinds of input. The first is a document type
 * and tax year looked up in ImportConfiguration, the second a stylesheet with a validator and a
 * namespace flag, the third a ready TransformationConfig. Each overload compiles or loads the
 * templates and hands them, with the validator, namespace-removal flag and parameters, to
 * createTransformer, which wraps them in an XsltTransformer.
 */
package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.config.DocumentType;
import com.beltavia.module.domain.ch.importer.transformation.config.ImportConfiguration;
import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.config.TransformationConfig;

import java.util.Collections;
import java.util.Map;

import javax.xml.transform.Templates;

public final class TransformationServiceFactory implements TransformationFactory {

    /**
     * Prefixed to the configured stylesheet name only in the document-type overload; the other
     * overloads pass the stylesheet straight to compileTemplates.
     */
    private static final String xsltPathPrefix = "/importer/transformation/xslt/";

    @Override
    public Converter<String, String> createFrom(DocumentType documentType, TaxYear taxYear) {
        TransformationConfig config = ImportConfiguration.forTypeAndYear(documentType, taxYear);
        return createTransformer(XmlTransformations.loadTemplates(xsltPathPrefix + config.getStylesheet()), config.getValidator(), config.isRemoveNS(), config.getTransformationParams());
    }

    @Override
    public Converter createFrom(String stylesheet, Validator validator, boolean isRemoveNSTransformationNeeded) {
        // No transformation parameters can be given here, so an empty map is passed.
        return createTransformer(XmlTransformations.compileTemplates(stylesheet), validator, isRemoveNSTransformationNeeded, Collections.emptyMap());
    }

    @Override
    public Converter createFrom(TransformationConfig transformationConfig) {
        return createTransformer(XmlTransformations.compileTemplates(transformationConfig.getStylesheet()), transformationConfig.getValidator(), transformationConfig.isRemoveNS(), transformationConfig.getTransformationParams());
    }

    protected Converter<String, String> createTransformer(Templates compiledStylesheet, Validator validator, boolean isRemoveNSTransformationNeeded, Map<String, String> transformationParams) {
        return new XsltTransformer(compiledStylesheet, validator, isRemoveNSTransformationNeeded, transformationParams);
    }
}
