/*
 * Identifies what kind of domain fragment an XML stream holds without reading all of it. A SAX
 * handler watches element names. At the first known one, it copies the id, version and master
 * attributes into a DomainFragmentInfo and throws a private exception to stop parsing. parse
 * catches that exception and returns the filled info. A document with no known element is read to
 * its end and yields null.
 */
package com.beltavia.module.domain.commons;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DomainFragmentParser {

	private SAXParserFactory parserFactory;

	/**
	 * The factory is created once and reused, but each call gets a new SAXParser.
	 */
	protected SAXParser createParser() throws ParserConfigurationException, SAXException {
		if (this.parserFactory == null) {
			this.parserFactory = SAXParserFactory.newInstance();
		}
		return this.parserFactory.newSAXParser();
	}

	public DomainFragmentInfo parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParser parser = createParser();
		FragmentHandler handler = new FragmentHandler();
		// A normal return from parse means no known element was found, so only the stop exception
		// leads to a result.
		try {
			parser.parse(is, handler);
		} catch (StopParsingException e) {
			return handler.getFragmentInfo();
		}
		return null;
	}

	private class FragmentHandler extends DefaultHandler {

		private DomainFragmentInfo fragmentInfo;

		private FragmentHandler() {
			this.fragmentInfo = new DomainFragmentInfo();
		}

		public DomainFragmentInfo getFragmentInfo() {
			return this.fragmentInfo;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			DomainFragmentInfo.FragmentType type = null;

			// Every element is checked, not just the root, so the first matching element anywhere
			// decides the type.
			if ("domain".equals(qName)) {
				type = DomainFragmentInfo.FragmentType.DOMAIN;
			} else if ("consistencyModel".equals(qName)) {
				type = DomainFragmentInfo.FragmentType.CONSISTENCY;
			} else if ("anchorsModel".equals(qName)) {
				type = DomainFragmentInfo.FragmentType.ANCHORS_MODEL;
			} else if ("config".equals(qName)) {
				type = DomainFragmentInfo.FragmentType.IMPORT_CONFIG;
			}

			if (type != null) {
				this.fragmentInfo.setType(type);
				this.fragmentInfo.setId(attributes.getValue("id"));
				this.fragmentInfo.setVersion(attributes.getValue("version"));
				// Boolean.valueOf gives true only for "true" in any case, so a missing master
				// attribute means false. A missing id or version attribute is stored as null.
				this.fragmentInfo.setMaster(Boolean.valueOf(attributes.getValue("master")).booleanValue());

				// stop parsing once the fragment type is known
				throw new DomainFragmentParser.StopParsingException();
			}
		}
	}

	private static class StopParsingException extends SAXException {

	}
}
