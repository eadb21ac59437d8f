/*
 * Converts an incoming tax-statement XML string into the internal format by validating it, parsing
 * it into a DOM and running the classpath stylesheet taxStatement2InternalFormatSaxon.xsl through
 * XsltUtils. The constructor fixes the validator and the stylesheet parameter map, and every
 * convert call reuses both. Saxon and encoding failures are rethrown as TransformationException.
 */
package com.beltavia.module.domain.ch.impl.saxon;

import com.beltavia.module.domain.ch.importer.transformation.XmlTransformations;
import com.beltavia.module.domain.ch.importer.transformation.Validator;
import com.beltavia.module.domain.ch.importer.transformation.Converter;
import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.s9api.SaxonApiException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class TaxStatementTransformer implements
		Converter<String, String> {

	private static final Logger LOG = LoggerFactory
			.getLogger(TaxStatementTransformer.class);

	/**
	 * This caps the debug log excerpt at 50 characters, so a large transformed document is not
	 * written to the log in full.
	 */
	private static final int MAX_LOG_LENGTH = 50;

	private final Validator validator;

	private final boolean enabled;

	private Map<String, String> parameters;

	public TaxStatementTransformer(Validator inputValidator,
			boolean isEnabled, Map<String, String> params) {
		validator = inputValidator;
		enabled = isEnabled;
		parameters = params;
	}

	@Override
	public String convert(String input) {
		// The stylesheet is loaded from the classpath root on every call, before validation runs,
		// so each conversion compiles it anew inside XsltUtils.
		InputStream stream = XsltUtils.class
				.getResourceAsStream("/taxStatement2InternalFormatSaxon.xsl");

		String result = null;

		try {
			// If the validator rejects the input, nothing is parsed or transformed, and convert
			// returns null instead of throwing.
			if (validator.isValid(input)) {
				Document document = XmlTransformations.parseDocument(input);
				// The output buffer's bytes are decoded as UTF-8 to build the returned string.
				result = XsltUtils.transformWithStylesheet(stream, new DOMSource(
						document), parameters)
						.toString(StandardCharsets.UTF_8.name());

				LOG.debug("Transformation was successful. [{}]",
						StringUtils.left(result, MAX_LOG_LENGTH));
			}
			return result;
		} catch (SaxonApiException e) {
			throw new TransformationException("Transformer exception.", e);
		} catch (UnsupportedEncodingException e) {
			throw new TransformationException(
					"Encoding exception has been thrown for the result.", e);
		}
	}

}
