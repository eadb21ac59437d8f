/*
 * Exposes a securities importer to Saxon XPath as four extension functions in one namespace.
 * collect hands a whole node to the importer for its side effect. getTax, getRevenue and
 * getWithHoldingTaxClaim each pass one string to a formatting method of that importer and return
 * its string result. Every function built from one instance reaches the same importer through
 * getStore, so they all act on one shared object.
 */
package com.beltavia.module.domain.ch.impl.saxon;

import com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesImporter;

import javax.xml.bind.JAXBException;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

public class Extension2Functions {

	/**
	 * Stays null until the first function call and is then reused by every function this instance
	 * builds.
	 */
	private SecuritiesImporter store;

	/**
	 * The functions call this at run time instead of capturing the importer, so nothing is created
	 * until an XPath call arrives; afterwards the cached object is returned.
	 */
	SecuritiesImporter getStore() {
		if (store == null)
			store = new SecuritiesImporter();
		return store;
	}

	/**
	 * Builds collect(node) as string; the empty-string result only satisfies the declared
	 * exactly-one string return type.
	 */
	ExtensionFunction collectFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension2",
						"collect");
			}

			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.STRING,
						OccurrenceIndicator.ONE);
			}

			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(
						ItemType.ANY_NODE, OccurrenceIndicator.ONE) };
			}

			public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
				// Saxon checks the declared exactly-one node argument type before calling, so
				// itemAt(0) exists and is an XdmNode.
				XdmNode xdmNode = (XdmNode) arguments[0].itemAt(0);
				NodeInfo node = xdmNode.getUnderlyingNode();

				// Wrap it to get a DOM view
				NodeOverNodeInfo domNode = NodeOverNodeInfo.wrap(node);

				try {
					// The importer gets a DOM view over Saxon's own tree, with null as its second
					// argument.
					getStore().importSecurities(domNode, null);
				} catch (JAXBException e) {
					// A JAXB failure is rethrown as SaxonApiException, so it surfaces as an error
					// of the XPath call.
					throw new SaxonApiException(e);
				}

				return new XdmAtomicValue("");
			}
		};

	}

	/**
	 * Builds getTax(string) as string, which hands its argument to formatAmount unchanged;
	 * getTax('12.5') passes "12.5" and returns whatever string formatAmount yields.
	 */
	ExtensionFunction getTaxFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension2",
						"getTax");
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
				// The exactly-one string argument type makes this cast and itemAt(0) hold.
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				String result = getStore().formatAmount(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	/**
	 * Builds getRevenue(string) as string, which follows the getTax pattern but formats through
	 * formatSecondAmount.
	 */
	ExtensionFunction getRevenueFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension2",
						"getRevenue");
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
				String result = getStore().formatSecondAmount(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	/**
	 * Builds getWithHoldingTaxClaim(string) as string, which follows the getTax pattern but
	 * formats through formatCategoryAValue.
	 */
	ExtensionFunction getWithHoldingTaxClaimFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension2",
						"getWithHoldingTaxClaim");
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
				String result = getStore().formatCategoryAValue(argument);
				return new XdmAtomicValue(result);
			}
		};
	}
}
