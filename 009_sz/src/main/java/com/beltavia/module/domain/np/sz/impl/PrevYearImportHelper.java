package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.b.a.a.d;
import com.beltavia.core.b.a.a.e;
import com.beltavia.core.b.a.a.f;
import com.beltavia.core.b.a.a.g;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.a.a_2;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.api.i;
import com.beltavia.module.domain.api.s;
import com.beltavia.module.domain.ch.b.C;
import com.beltavia.module.domain.ch.b.t;
import com.beltavia.module.domain.ch.impl.FuncDesktopVersion;
import com.beltavia.module.domain.commons.b;
import com.beltavia.module.domain.commons.h;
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
public class PrevYearImportHelper implements i {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PrevYearImportHelper.class);

	private static final Summary PREV_YEAR_IMPORT_SUMMARY = Summary.build()
			.name("prev_year_import_sz_np_2021").help("Previous year import SZ 2021 NP summary").register(true);

	private static final String FRAGMENT_1 = "com.beltavia.ch.np.sz.1";
	private static final String FRAGMENT_5 = "com.beltavia.ch.np.sz.5";
	private static final String FRAGMENT_6 = "com.beltavia.ch.np.sz.6";

	private IDomainFragmentProvider npProvider;
	private IDomainFragmentProvider szProvider;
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
			e {
		Collection imports = new ArrayList<>();
		for (String id : (Set<String>) (Set<?>) npProvider.getImportConfigFragmentIds()) {
			imports.add(npProvider.getImportConfigFragmentXML(id));
		}
		for (String id : (Set<String>) (Set<?>) szProvider.getImportConfigFragmentIds()) {
			imports.add(szProvider.getImportConfigFragmentXML(id));
		}
		d configs = b.a(imports);
		this.config1 = configs.a(FRAGMENT_1, false);
		this.config5 = configs.a(FRAGMENT_5, false);
		this.config6 = configs.a(FRAGMENT_6, false);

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
			com.beltavia.core.domain.i domain, a_2 ctx, Map objects) {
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
	public com.beltavia.module.domain.api.d doImport(com.beltavia.core.domain.i domain, a_2 ctx,
			byte[] data, Map objects) {
		com.beltavia.module.domain.api.d impResult = new com.beltavia.module.domain.api.d();

		Config config = null;
		boolean runsSecondaryImport = false;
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

		com.beltavia.core.b.a.a.a.b importer = new com.beltavia.core.b.a.a.a.b();

		f importContext = new f();
		importContext.a("desktopVersion",
				FuncDesktopVersion.class);
		importContext.a("formatAhvNumber",
				t.class);
		importContext.a("valueFromMap",
				ValueFromMapFunction.class);
		importContext.a("countryIso2",
				b.a(this.getClass().getResource(
						"/dataImport/countryIso2.properties")));
		importContext.a("vgemeinde",
				b.a(this.getClass().getResource(
						"/dataImport/vgemeinde.properties")));
		if (runsSecondaryImport) {
			importContext.a("isCountryDA1",
					C.class);
			importContext
					.a("countriesDA1",
							domain.getStaticEnumeration("countriesDA1").b());
		}
		if (objects != null) {
			for (Object k : objects.keySet()) {
				if (k != null) {
					importContext.a(String.valueOf(k),
							objects.get(k));
				}
			}
		}

		try (Summary.Timer timer = PREV_YEAR_IMPORT_SUMMARY.startTimer()) {

			g parseResult = importer.a(new ByteArrayInputStream(
					data), domain, ctx.a(), config,
					importContext);

			if (!parseResult.a()) {
				throw new s(
						"Failed to import data from previous year",
						new Object[] { parseResult.b() });
			}
			if (runsSecondaryImport) {
				sortSecondary(domain, ctx, data);
			}
			impResult.a(true);
		}
		return impResult;
	}

	private void sortSecondary(com.beltavia.core.domain.i domain,
			a_2 ctx, byte[] data) throws com.beltavia.core.b.a.a.a_2 {
		new h(domain, ctx) {
			@Override
			public String[] provideSecondaryArrayNames() {
				return new String[] { "xDepot", "account", "xEvaluated",
						"otherCredit" };
			}
		}.sort(data);
	}
}
