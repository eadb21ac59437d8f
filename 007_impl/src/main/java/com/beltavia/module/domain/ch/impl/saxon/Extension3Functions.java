/*
 * Exposes a bank-account importer to Saxon XPath as three extension functions in their own
 * namespace. collect passes a whole node to the importer for its side effect and returns an empty
 * string. getTax and getRevenue send one string to a formatting method and return its result. All
 * three reach one importer per instance through getStore.
 */
package com.beltavia.module.domain.ch.impl.saxon;

import com.beltavia.module.domain.ch.importer.transformation.extension.BankAccountImporter;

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

public class Extension3Functions {

	/**
	 * Null until a function first runs, then shared by every function this instance builds.
	 */
	private BankAccountImporter store;

	/**
	 * Creates the importer only while the field is null, so repeated calls return the same object.
	 */
	BankAccountImporter getStore() {
		if (store == null)
			store = new BankAccountImporter();
		return store;
	}

	/**
	 * Builds collect(node) as string; the empty string is returned only because the declared
	 * result type requires exactly one string.
	 */
	ExtensionFunction collectFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension3",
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
				// The declared exactly-one node argument lets Saxon guarantee a single XdmNode
				// here.
				XdmNode xdmNode = (XdmNode) arguments[0].itemAt(0);
				NodeInfo node = xdmNode.getUnderlyingNode();

				// Wrap it to get a DOM view
				NodeOverNodeInfo domNode = NodeOverNodeInfo.wrap(node);

				try {
					// Unlike the securities importer, this one takes only the DOM view.
					getStore().importBankAccounts(domNode);
				} catch (JAXBException e) {
					// Wrapping the JAXB failure makes it an error of the XPath call.
					throw new SaxonApiException(e);
				}

				return new XdmAtomicValue("");
			}
		};

	}

	/**
	 * Builds getTax(string) as string, which passes its argument unchanged to formatAmount;
	 * getTax('12.5') sends "12.5".
	 */
	ExtensionFunction getTaxFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension3",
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
				String argument = ((XdmAtomicValue) arguments[0].itemAt(0))
						.getStringValue();
				String result = getStore().formatAmount(argument);
				return new XdmAtomicValue(result);
			}
		};
	}

	/**
	 * Builds getRevenue(string) as string, which works like getTax but formats through
	 * formatSecondAmount.
	 */
	ExtensionFunction getRevenueFunction() {
		return new ExtensionFunction() {

			public QName getName() {
				return new QName("http://example.com/saxon-extension3",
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
}
