package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.b.a.a.a.b;
import com.beltavia.core.b.a.a.f;
import com.beltavia.core.b.a.a.g;
import com.beltavia.core.datamodel.c;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.datamodel.importer.config.jaxb.a.a;
import com.beltavia.core.domain.i;
import com.beltavia.module.domain.api.s;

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

	private a reader;
	private Config config;

	private static final String IMPORT_CONFIG_PATH = "/dataImport/import-onboard.xml";

	public void init() throws IOException, JAXBException, SAXException {
		reader = new a();
		reader.a();
		LOGGER.debug("Reading import config file {}", IMPORT_CONFIG_PATH);
		this.config = reader
				.a(OnboardImportHelper.class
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
	public void onboardImport(i domain, c ctx, byte[] data) {

		if (config == null) {
			throw new IllegalStateException(getClass().getName()
					+ ": not initialized");
		}

		b importer = new b();

		f importContext = new f();

		g parseResult = importer.a(new ByteArrayInputStream(data), domain,
				ctx, config, importContext);

		if (!parseResult.a()) {
			throw new s(
					"Failed to import data from onboarding",
					new Object[] { parseResult.b() });
		}

	}
}
