/*
 * Builds Saxon s9api extension functions that let an XSLT stylesheet call the DateNormalizer
 * methods from XPath. Each factory method returns a new anonymous ExtensionFunction with a name in
 * the shared extension namespace, exactly one string argument and one string result. Its call
 * method unwraps the first item, passes the item's string value to one DateNormalizer method and
 * wraps the returned string. XsltUtils registers all four on its Processor before compiling the
 * stylesheet, so these QNames are the names the stylesheet has to use.
 */
package com.beltavia.module.domain.ch.impl.saxon;

import com.beltavia.module.domain.ch.importer.transformation.extension.DateNormalizer;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;

public class DateFunctions {
	/**
	 * This factory registers under the XPath name formatDateTime, not formatTimeStamp, and the
	 * stylesheet reaches normalizeDateTime through that name.
	 */
	static ExtensionFunction formatTimeStampFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension",
						"formatDateTime");
			}

			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.STRING,
						OccurrenceIndicator.ONE);
			}

			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(
						ItemType.STRING, OccurrenceIndicator.ONE) };
			}

			// getArgumentTypes declares exactly one string, so Saxon checks the arity and converts
			// the argument before call runs; for a well-typed call, arguments[0] then holds one
			// atomic item and the cast of itemAt(0) holds.
			public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				// The declared result occurrence is ONE, so the stylesheet receives exactly the
				// single string that the normalizer returns.
				String result = DateNormalizer.normalizeDateTime(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	static ExtensionFunction formatYearFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension",
						"formatYear");
			}

			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.STRING,
						OccurrenceIndicator.ONE);
			}

			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(
						ItemType.STRING, OccurrenceIndicator.ONE) };
			}

			// This follows the same unwrap, normalize and wrap path, reached from XPath as
			// formatYear and routed to normalizeYear.
			public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				String result = DateNormalizer.normalizeYear(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	/**
	 * This one is exposed to XPath as formatDate and delegates to normalizeDate.
	 */
	static ExtensionFunction formatDateFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension",
						"formatDate");
			}

			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.STRING,
						OccurrenceIndicator.ONE);
			}

			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(
						ItemType.STRING, OccurrenceIndicator.ONE) };
			}

			public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				String result = DateNormalizer.normalizeDate(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	/**
	 * The Java method name, the XPath name and the normalizer all differ here: the stylesheet
	 * calls formatTimeStamp, which runs normalizeDateOnly. Only the QName matters to the
	 * stylesheet.
	 */
	static ExtensionFunction formatDateTimeFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension",
						"formatTimeStamp");
			}

			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.STRING,
						OccurrenceIndicator.ONE);
			}

			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(
						ItemType.STRING, OccurrenceIndicator.ONE) };
			}

			public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				String result = DateNormalizer.normalizeDateOnly(argument);
				return new XdmAtomicValue(result);
			}
		};

	}

}
