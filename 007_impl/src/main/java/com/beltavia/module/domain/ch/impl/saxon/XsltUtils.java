/*
 * Runs the Saxon transformations for the tax-statement import and provides a DOM parsing helper.
 * transformWithStylesheet first serialises the input through the classpath stylesheet
 * removeNamespaces.xsl. It then reparses that namespace-free text, compiles the caller's
 * stylesheet on a Processor with the DateFunctions, Extension2Functions and Extension3Functions
 * extensions registered, and writes indented XML into an in-memory buffer. Every call creates new
 * Processor instances, so calls share no Saxon state. parseDocument builds a namespace-aware DOM
 * with external entity and DTD loading switched off, and wraps parser failures in
 * TransformationException.
 */
package com.beltavia.module.domain.ch.impl.saxon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XsltUtils {
	private static final String INDENT_AMOUNT_ATTRIBUTE = "{http://xml.apache.org/xslt}indent-amount";
	private static final String INDENT_AMOUNT = "2";
	private static final Logger LOG = LoggerFactory.getLogger(XsltUtils.class);

	private XsltUtils() {
	}

	/**
	 * Returns the serialised output buffer. If stripping namespaces fails with an encoding error,
	 * that error is logged rather than thrown and the method returns null. Saxon errors propagate
	 * as SaxonApiException.
	 */
	public static ByteArrayOutputStream transformWithStylesheet(
			final InputStream xsltStream, final Source xml,
			Map<String, String> parameters) throws SaxonApiException {
		ByteArrayOutputStream result = null;
		try {

			// The main transformation reads this namespace-free string, not the original Source,
			// which is not read again after this step.
			String strippedXml = removeNamespaces(xml);

			InputStream theStylesheet = xsltStream;

			StreamSource xmlSource = new StreamSource(new StringReader(
					strippedXml));

			ExtensionFunction timestamp = DateFunctions.formatTimeStampFunction();

			ExtensionFunction year = DateFunctions.formatYearFunction();

			ExtensionFunction date = DateFunctions.formatDateFunction();

			ExtensionFunction datetime = DateFunctions.formatDateTimeFunction();

			// The two extension holders are instances, unlike the static DateFunctions factories,
			// and each call builds new ones.
			Extension2Functions e2 = new Extension2Functions();

			ExtensionFunction collect2 = e2.collectFunction();
			ExtensionFunction getTax2 = e2.getTaxFunction();
			ExtensionFunction getRevenue2 = e2.getRevenueFunction();
			ExtensionFunction getWithHoldingTaxClaim2 = e2
					.getWithHoldingTaxClaimFunction();

			Extension3Functions e3 = new Extension3Functions();

			ExtensionFunction collect3 = e3.collectFunction();
			ExtensionFunction getTax3 = e3.getTaxFunction();
			ExtensionFunction getRevenue3 = e3.getRevenueFunction();

			// All extension functions are registered before newXsltCompiler and compile, because
			// compilation resolves the stylesheet's function calls against what this processor has
			// registered; the false argument requests a processor without licensed Saxon features.
			Processor processor = new Processor(false);
			processor.registerExtensionFunction(timestamp);
			processor.registerExtensionFunction(year);
			processor.registerExtensionFunction(date);
			processor.registerExtensionFunction(datetime);
			processor.registerExtensionFunction(collect2);
			processor.registerExtensionFunction(getTax2);
			processor.registerExtensionFunction(getRevenue2);
			processor.registerExtensionFunction(getWithHoldingTaxClaim2);
			processor.registerExtensionFunction(collect3);
			processor.registerExtensionFunction(getTax3);
			processor.registerExtensionFunction(getRevenue3);
			XsltCompiler compiler = processor.newXsltCompiler();

			XsltExecutable transfromator = compiler
					.compile(new StreamSource(theStylesheet));

			// The source tree is built by the same processor that compiled the stylesheet, because
			// Saxon requires the tree and the executable to share one Configuration.
			XdmNode source = processor.newDocumentBuilder().build(xmlSource);

			Serializer serializer = processor.newSerializer();
			serializer.setOutputProperty(Serializer.Property.METHOD, "xml");
			serializer.setOutputProperty(Serializer.Property.INDENT, "yes");
			result = new ByteArrayOutputStream();
			serializer.setOutputStream(result);

			// load yields a single-use transformer, and its context node and destination have to
			// be set before transform runs.
			XsltTransformer transform = transfromator.load();

			transform.setInitialContextNode(source);
			transform.setDestination(serializer);
			transform.transform();
		} catch (UnsupportedEncodingException e) {
			LOG.error("Encoding exception", e);
		}

		return result;
	}

	/**
	 * Applies removeNamespaces.xsl to the given Source on a separate processor that has no
	 * extension functions, and returns the result as unindented UTF-8 text.
	 */
	private static String removeNamespaces(Source xml)
			throws SaxonApiException, UnsupportedEncodingException {
		Processor processor = new Processor(false);
		XsltCompiler compiler = processor.newXsltCompiler();

		InputStream stylesheet = XsltUtils.class
				.getResourceAsStream("/removeNamespaces.xsl");

		XsltExecutable transfromator = compiler.compile(new StreamSource(
				stylesheet));
		XdmNode source = processor.newDocumentBuilder().build(xml);

		Serializer serializer = processor.newSerializer();
		serializer.setOutputProperty(Serializer.Property.METHOD, "xml");
		// Indentation is off here because this text is only reparsed as input; only the final
		// output of transformWithStylesheet is indented.
		serializer.setOutputProperty(Serializer.Property.INDENT, "no");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		serializer.setOutputStream(stream);
		XsltTransformer transform = transfromator.load();
		transform.setInitialContextNode(source);
		transform.setDestination(serializer);
		transform.transform();
		return stream.toString("UTF-8");
	}

	public static Document parseDocument(String content) {
		try {
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(content));
			// setFeature throws ParserConfigurationException when the underlying parser does not
			// recognise one of the feature URIs below, and the catch clause turns that into a
			// TransformationException.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();

			docBuilderFactory.setNamespaceAware(true);
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay in the tree as reference nodes instead of being replaced by
			// their replacement text.
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();

			// SAX and IO errors during parsing are wrapped in TransformationException, which is
			// unchecked because this method declares no checked exceptions, so callers see only
			// that type.
			return docBuilder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			throw new TransformationException("Parser configuration problem", e);
		} catch (SAXException e) {
			throw new TransformationException("Sax failure", e);
		} catch (IOException e) {
			throw new TransformationException("Unexpected IO exception", e);
		}
	}

}
