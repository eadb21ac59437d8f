/*
 * Imports onboarding XML into a domain using one import configuration read from the classpath.
 * init must run once before onboardImport; it parses the configuration and keeps it for all later
 * imports. Each import creates a fresh XmlDataImporter with empty parameters and turns an
 * unsuccessful result into a DomainException carrying the importer's error message.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.data.importing.xml.ImportParameters;
import com.beltavia.core.data.importing.xml.ImportResult;
import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.datamodel.importer.config.jaxb.io.ConfigReader;
import com.beltavia.core.domain.Domain;
import com.beltavia.module.domain.api.DomainException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Uses /dataImport/import-onboard.xml to import data from onboarding.
 *
 */
public class OnboardImportHelper {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(OnboardImportHelper.class);

	private ConfigReader reader;
	/**
	 * Parsed once by init and then shared by every onboardImport call.
	 */
	private Config config;

	private static final String IMPORT_CONFIG_PATH = "/dataImport/import-onboard.xml";

	public void init() throws IOException, JAXBException, SAXException {
		reader = new ConfigReader();
		reader.init();
		LOGGER.debug("Reading import config file {}", IMPORT_CONFIG_PATH);
		// The leading slash makes the resource path resolve from the classpath root, not from this
		// class's package.
		this.config = reader
				.read(OnboardImportHelper.class
						.getResourceAsStream(IMPORT_CONFIG_PATH));
		LOGGER.debug("Initalization finished");
	}

	/**
	 * Imports onboarding data into domain
	 * 
	 * @param domain
	 * @param ctx
	 * @param data
	 */
	public void onboardImport(Domain domain, DomainContext ctx, byte[] data) {

		// Guards against use before init, because the importer needs a configuration.
		if (config == null) {
			throw new IllegalStateException(getClass().getName()
					+ ": not initialized");
		}

		XmlDataImporter importer = new XmlDataImporter();

		// Unlike the previous-year import, no functions or lookup tables are supplied.
		ImportParameters importContext = new ImportParameters();

		ImportResult parseResult = importer.importData(new ByteArrayInputStream(data), domain,
				ctx, config, importContext);

		// The importer's error message is passed as a parameter to the exception, so callers get
		// the reason along with the fixed text.
		if (!parseResult.isSuccess()) {
			throw new DomainException(
					"Failed to import data from onboarding",
					new Object[] { parseResult.getErrorMessage() });
		}

	}
}
