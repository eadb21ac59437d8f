/*
 * Imports a previous-year (2020) SZ return into a 2021 domain. init merges the import-config
 * fragments of both providers into one registry and keeps the configs for fragments 1, 5 and 6, so
 * both setters must be called first. getSupportedImportSources maps each 2021 domain id to the
 * 2020 ids it accepts. doImport picks a config by domain id, builds the import parameters (helper
 * functions, reverse property tables and caller objects), runs the XML import under a timing
 * metric, and for domains 1 and 7 also sorts secondary arrays. Failure surfaces as a
 * DomainException.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.data.importing.xml.ImportParameters;
import com.beltavia.core.data.importing.xml.ImportResult;
import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.imports.config.registry.ImportConfigException;
import com.beltavia.core.imports.config.registry.ImportConfigRegistry;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.api.DomainException;
import com.beltavia.module.domain.api.DomainImporter;
import com.beltavia.module.domain.ch.functions.FormatAhvNumberFunction;
import com.beltavia.module.domain.ch.functions.IsCountryDa1Function;
import com.beltavia.module.domain.ch.impl.FuncDesktopVersion;
import com.beltavia.module.domain.commons.DomainResourceLoader;
import com.beltavia.module.domain.commons.SecondaryArraySorter;
import com.beltavia.module.domain.np.sz.b.ValueFromMapFunction;

import io.prometheus.client.Summary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Imports data from previous year.
 *
 *
 */
public class PrevYearImportHelper implements DomainImporter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PrevYearImportHelper.class);

	/**
	 * A Prometheus summary registered once per class load. It records how long each import takes,
	 * sorting included.
	 */
	private static final Summary PREV_YEAR_IMPORT_SUMMARY = Summary.build()
			.name("prev_year_import_sz_np_2021").help("Previous year import SZ 2021 NP summary").register();

	private static final String FRAGMENT_1 = "com.beltavia.ch.np.sz.1";
	private static final String FRAGMENT_5 = "com.beltavia.ch.np.sz.5";
	private static final String FRAGMENT_6 = "com.beltavia.ch.np.sz.6";

	private IDomainFragmentProvider npProvider;
	private IDomainFragmentProvider szProvider;
	/**
	 * Filled by init and read by doImport. Domains 1 and 7 both use config1.
	 */
	private Config config1;
	private Config config5;
	private Config config6;

	/**
	 * @param npProvider
	 *            the npProvider to set
	 */
	public void setProvNP(IDomainFragmentProvider npProvider) {
		this.npProvider = npProvider;
	}

	/**
	 * @param szProvider
	 *            the szProvider to set
	 */
	public void setProvSZ(IDomainFragmentProvider szProvider) {
		this.szProvider = szProvider;
	}

	public void init() throws IOException, JAXBException, SAXException,
			ImportConfigException {
		// Entries from npProvider are added before those from szProvider, and the registry is
		// built from the combined list.
		Collection imports = new ArrayList<>();
		// The double cast assumes every fragment id is a String.
		for (String id : (Set<String>) (Set<?>) npProvider.getImportConfigFragmentIds()) {
			imports.add(npProvider.getImportConfigFragmentXML(id));
		}
		for (String id : (Set<String>) (Set<?>) szProvider.getImportConfigFragmentIds()) {
			imports.add(szProvider.getImportConfigFragmentXML(id));
		}
		ImportConfigRegistry configs = DomainResourceLoader.buildImportConfigRegistry(imports);
		this.config1 = configs.getConfig(FRAGMENT_1, false);
		this.config5 = configs.getConfig(FRAGMENT_5, false);
		this.config6 = configs.getConfig(FRAGMENT_6, false);

		LOGGER.debug("Initalization finished");
	}

	@Override
	public String getId() {
		return "prevyear-np-sz-2021";
	}

	/**
	 * Returns the previous year domain ids that can be imported into the
	 * given domain.
	 *
	 * @see com.beltavia.module.domain.api.i#getSupportedImportSources(com.beltavia.core.domain.i,
	 *      com.beltavia.core.domain.a.a_2, java.util.Map)
	 */
	@Override
	public Collection<String> getSupportedImportSources(
			Domain domain, DomainContext ctx, Map objects) {
		// Example: a 2021.5 domain accepts only 2020.5. Any unlisted domain id gets an empty set.
		String domainId = domain.getId();
		if ("com.beltavia.ch.np.sz.2021.1".equals(domainId)) {
			return Arrays.asList("com.beltavia.ch.np.sz.2020.1");
		}
		if ("com.beltavia.ch.np.sz.2021.5".equals(domainId)) {
			return Arrays.asList("com.beltavia.ch.np.sz.2020.5");
		}
		if ("com.beltavia.ch.np.sz.2021.6".equals(domainId)) {
			return Arrays.asList("com.beltavia.ch.np.sz.2020.6");
		}
		// Domain 7 accepts both a 2020 fragment-1 return and a 2020 fragment-7 return.
		if ("com.beltavia.ch.np.sz.2021.7".equals(domainId)) {
			return Arrays.asList("com.beltavia.ch.np.sz.2020.1",
					"com.beltavia.ch.np.sz.2020.7");
		}
		return Collections.emptySet();
	}

	/**
	 * Imports data from previous year.
	 *
	 */
	@Override
	public com.beltavia.module.domain.api.ImportResult doImport(Domain domain, DomainContext ctx,
			byte[] data, Map objects) {
		com.beltavia.module.domain.api.ImportResult impResult = new com.beltavia.module.domain.api.ImportResult();

		// Stays null for any domain id outside the four cases. It is also null before init, and in
		// both cases the guard below throws.
		Config config = null;
		boolean runsSecondaryImport = false;
		// Domains 1 and 7 share config1 and are the only ones that get the DA1 country parameters
		// and the secondary-array sort.
		switch (domain.getId()) {
		case "com.beltavia.ch.np.sz.2021.1":
		case "com.beltavia.ch.np.sz.2021.7":
			config = config1;
			runsSecondaryImport = true;
			break;
		case "com.beltavia.ch.np.sz.2021.5":
			config = config5;
			break;
		case "com.beltavia.ch.np.sz.2021.6":
			config = config6;
			break;
		}

		if (config == null) {
			throw new IllegalStateException(this.getClass().getName()
					+ ": not initialized");
		}

		XmlDataImporter importer = new XmlDataImporter();

		ImportParameters importContext = new ImportParameters();
		importContext.put("desktopVersion",
				FuncDesktopVersion.class);
		importContext.put("formatAhvNumber",
				FormatAhvNumberFunction.class);
		importContext.put("valueFromMap",
				ValueFromMapFunction.class);
		// The countryIso2 and vgemeinde tables are loaded through loadReverseProperties on every
		// import.
		importContext.put("countryIso2",
				DomainResourceLoader.loadReverseProperties(this.getClass().getResource(
						"/dataImport/countryIso2.properties")));
		importContext.put("vgemeinde",
				DomainResourceLoader.loadReverseProperties(this.getClass().getResource(
						"/dataImport/vgemeinde.properties")));
		if (runsSecondaryImport) {
			importContext.put("isCountryDA1",
					IsCountryDa1Function.class);
			// The DA1 country values come from the target domain's static enumeration
			// "countriesDA1".
			importContext
					.put("countriesDA1",
							domain.getStaticEnumeration("countriesDA1").getValues());
		}
		// Caller objects are added after the built-in entries. Null keys are skipped, and other
		// keys are turned into strings with String.valueOf.
		if (objects != null) {
			for (Object k : objects.keySet()) {
				if (k != null) {
					importContext.put(String.valueOf(k),
							objects.get(k));
				}
			}
		}

		// try-with-resources closes the timer even when the import throws, so failed imports are
		// timed too.
		try (Summary.Timer timer = PREV_YEAR_IMPORT_SUMMARY.startTimer()) {

			ImportResult parseResult = importer.importData(new ByteArrayInputStream(
					data), domain, ctx, config,
					importContext);

			// An unsuccessful parse throws, so the returned result is never left with success
			// unset on a normal return.
			if (!parseResult.isSuccess()) {
				throw new DomainException(
						"Failed to import data from previous year",
						new Object[] { parseResult.getErrorMessage() });
			}
			// Sorting reads the same raw input bytes again and runs only after a successful
			// import.
			if (runsSecondaryImport) {
				sortSecondary(domain, ctx, data);
			}
			impResult.setSuccess(true);
		}
		return impResult;
	}

	private void sortSecondary(Domain domain,
			DomainContext ctx, byte[] data) throws ImportConfigException {
		// Names the four secondary arrays that SecondaryArraySorter orders using the import data.
		new SecondaryArraySorter(domain, ctx) {
			@Override
			public String[] provideSecondaryArrayNames() {
				return new String[] { "xDepot", "account", "xEvaluated",
						"otherCredit" };
			}
		}.sort(data);
	}
}
