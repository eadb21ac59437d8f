package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility methods for XML/XSLT functionality. All this helpers are stateless.
 */
public final class XmlTransformations {

    private static final Map<String, String> OUTPUT_PROPERTIES;

    private static final String INDENT_AMOUNT_KEY = "{http://xml.apache.org/xslt}indent-amount";

    private static final String INDENT_AMOUNT_VALUE = "2";


    static {
        Map<String, String> outputProperties = new HashMap<>();
        outputProperties.put(OutputKeys.INDENT, "yes");
        outputProperties.put(INDENT_AMOUNT_KEY, INDENT_AMOUNT_VALUE);
        outputProperties.put(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
        OUTPUT_PROPERTIES = Collections.unmodifiableMap(outputProperties);
    }

    private XmlTransformations() {
    }

    /**
     * Loads an <code>XSL</code> from classpath and returns compiled <code>Templates</code> for usages.
     *
     * @param path the path of XSL template relative to the Java classpath root
     * @return the compiled <code>Templates</code>
     */
    public static Templates loadTemplates(String path) {
        try (InputStream stream = XmlTransformations.class.getResourceAsStream(path)) {
            return compile(new StreamSource(stream));
        } catch (IOException e) {
            throw new TransformationException("Unexpected failure", e);
        }
    }

    public static Templates compileTemplates(String stylesheet) {
        return compile(new StreamSource(new StringReader(stylesheet)));
    }

    private static Templates compile(Source source) {
        try {
            ClassLoader defaultClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(XmlTransformations.class.getClassLoader());
            try {
                final TransformerFactory factory = TransformerFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, false);
                return factory.newTemplates(source);
            }
            finally {
                Thread.currentThread().setContextClassLoader(defaultClassLoader);
            }
        } catch (TransformerConfigurationException e) {
            throw new TransformationException("XSL configuration error", e);
        }
    }

    /**
     * transforms a document using the given templates.
     *
     * @param templates the templates we use to transform
     * @param document  the document coming from
     * @return the transformed document
     */
    public static ByteArrayOutputStream transformDocument(Templates templates, Document document) throws TransformerException {
        return transformSource(templates, new DOMSource(document), Collections.emptyMap());
    }

    public static ByteArrayOutputStream transformSource(Templates templates, Source source, Map<String, String> params)
            throws TransformerException {
        final Transformer transformer = templates.newTransformer();
        applyOutputProperties(transformer);
        applyParameters(transformer, params);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        transformer.transform(source, new StreamResult(output));
        return output;
    }


    public static ByteArrayOutputStream transformThroughIntermediateDocument(Templates finalTemplates, Templates intermediateTemplates, Document document) throws TransformerException {
        return transformThroughIntermediate(finalTemplates, intermediateTemplates, new DOMSource(document), Collections.emptyMap());
    }

    /**
     * Creates intermediate <code>TransformerHandler</code>-s with the given templates and connects them. Useful for some in/out type of transformation where one part feeds the other. The
     * <code>intermediateTemplates</code> are applied first and their result feeds the <code>templates</code>.
     *
     * @param templates             the final result templates
     * @param intermediateTemplates the templates to be applied first, the result of which is the source of the final transformation.
     * @param source                the source we want to feed in the intermediate conversion.
     * @param parameters            the parameters to the final transformation
     * @return the output of the final transformation
     */
    public static ByteArrayOutputStream transformThroughIntermediate(Templates templates, Templates intermediateTemplates, Source source, Map<String, String> parameters)
            throws TransformerException {
        ByteArrayOutputStream output = null;
        final ClassLoader defaultClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(XmlTransformations.class.getClassLoader());
        try {
            SAXTransformerFactory factory = (SAXTransformerFactory) (TransformerFactory.newInstance());
            TransformerHandler xsl = factory.newTransformerHandler(intermediateTemplates);
            TransformerHandler finalHandler = factory.newTransformerHandler(templates);
            xsl.setResult(new SAXResult(finalHandler));
            Transformer t = factory.newTransformer();
            applyOutputProperties(finalHandler.getTransformer());
            applyParameters(finalHandler.getTransformer(), parameters);
            output = new ByteArrayOutputStream();
            finalHandler.setResult(new StreamResult(output));
            t.transform(source, new SAXResult(xsl));
        }
        finally {
            Thread.currentThread().setContextClassLoader(defaultClassLoader);
        }
        return output;
    }

    public static Document parseDocument(String data) {
        try {
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(data));
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setNamespaceAware(true);
            // no external entities or DTDs are resolved from the input
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            return builder.parse(inputSource);
        } catch (ParserConfigurationException e) {
            throw new TransformationException("Parser configuration problem", e);
        } catch (SAXException e) {
            throw new TransformationException("Sax failure", e);
        } catch (IOException e) {
            throw new TransformationException("Unexpected IO exception", e);
        }
    }

    private static void applyOutputProperties(Transformer finalHandler) {
        OUTPUT_PROPERTIES.forEach(finalHandler::setOutputProperty);
    }

    private static void applyParameters(Transformer handelr, Map<String, String> parameters) {
        parameters.forEach(handelr::setParameter);
    }
}
