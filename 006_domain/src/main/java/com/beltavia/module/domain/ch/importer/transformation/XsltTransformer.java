/*
 * Turns an XML string into the output of a compiled stylesheet once a Validator has accepted it.
 * convert parses the input into a DOM document. It then runs the document either through the
 * instance's templates together with a shared namespace-removal stylesheet and the parameter map,
 * or through the instance's templates alone. The result is decoded as UTF-8. Input the validator
 * rejects yields null rather than an error; transformer and encoding failures are rethrown as
 * TransformationException.
 */
package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * xslt-based implementation for <code>Converter</code>.
 */
public class XsltTransformer implements Converter<String, String> {

    private static final Logger logger = LoggerFactory.getLogger(XsltTransformer.class);
    private static final int LOG_PREVIEW_LENGTH = 50;
    private static final String REMOVE_NAMESPACES_XSL = "/importer/transformation/xslt/removeNamespaces.xsl";

    /**
     * Loaded once when the class initializes and shared by every instance that has namespace
     * removal switched on.
     */
    private static final Templates removeNamespacesTemplates = XmlTransformations.loadTemplates(REMOVE_NAMESPACES_XSL);
    private final AtomicReference<Templates> templatesRef = new AtomicReference<>();
    private final Validator validator;
    private final boolean useNamespaceRemoval;
    private Map<String, String> parameters;

    public XsltTransformer(Templates templates, Validator validator, boolean useNamespaceRemoval, Map<String, String> parameters) {
        this.validator = validator;
        this.useNamespaceRemoval = useNamespaceRemoval;
        templatesRef.set(templates);
        this.parameters = parameters;
    }

    @Override
    public String convert(final String input) {
        // Fails fast with an IllegalArgumentException if the constructor was given null templates.
        Validate.notNull(templatesRef.get());

        String result = null;
        try {
            if (this.validator.isValid(input)) {
                Document document = XmlTransformations.parseDocument(input);
                if (this.useNamespaceRemoval) {
                    // Only this branch passes the parameter map to the transformation.
                    result = XmlTransformations.transformThroughIntermediate(
                            templatesRef.get(),
                            removeNamespacesTemplates,
                            new DOMSource(document),
                            parameters
                    )
                            .toString(StandardCharsets.UTF_8.name());
                } else {
                    result = XmlTransformations.transformDocument(templatesRef.get(), document)
                            .toString(StandardCharsets.UTF_8.name());
                }
                // StringUtils.left keeps the first 50 characters, so large outputs are logged as a
                // short preview.
                logger.debug("Transformation was successful. [{}]", StringUtils.left(result, LOG_PREVIEW_LENGTH));
            }
            return result;
        } catch (TransformerException e) {
            throw new TransformationException("Transformer exception.", e);
        } catch (UnsupportedEncodingException e) {
            throw new TransformationException("Encoding exception has been thrown for the result.", e);
        }
    }
}
