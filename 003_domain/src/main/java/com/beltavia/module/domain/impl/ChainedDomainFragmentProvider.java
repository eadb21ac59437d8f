/*
 * Base provider with two jobs. During init it copies fragment URLs and factories from an
 * optionally injected fragment registry. It also looks up resource bundles through the OSGi
 * bundle's class loader. getResourceBundle answers from a per-name cache first, then from a set of
 * name-and-locale pairs already known to be missing, and only then calls ResourceBundle.getBundle,
 * remembering each failure so that repeated misses skip the lookup.
 */
package com.beltavia.module.domain.impl;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.BundleWiring;

public class ChainedDomainFragmentProvider extends
		DomainFragmentProvider {
	/**
	 * This field is null outside OSGi, and getResourceBundle then falls back to this class's
	 * loader.
	 */
	protected BundleContext bundleContext;

	private com.beltavia.core.domain.registry.FragmentRegistry fragmentFactoryProvider;

	private final BundleResourceControl bundleControl = new BundleResourceControl();

	/**
	 * Holds name-and-locale pairs whose lookup failed. Entries are never removed, so a pair stays
	 * reported as missing for the provider's lifetime.
	 */
	private final Set<ResourceBundleKey> missingBundles = new HashSet<ChainedDomainFragmentProvider.ResourceBundleKey>();

	/**
	 * Keyed by base name only, so a cached bundle is returned for every locale. It is filled only
	 * through cacheBundle.
	 */
	private final Map<String, ResourceBundle> bundleCache = new HashMap<String, ResourceBundle>();

	/**
	 * The ResourceBundle base path. Defaults to "/i18n".
	 */
	private String languageResourcesPath = "/i18n";

	/**
	 * Sets the base path for resource bundles. Default: /i18n
	 */
	public void setLanguageResourcesPath(String languageResourcesPath) {
		this.languageResourcesPath = languageResourcesPath;
	}

	/**
	 * Injects an instance of {@link com.beltavia.core.domain.registry.FragmentRegistry}
	 */
	public void setFragmentFactoryProv(
			com.beltavia.core.domain.registry.FragmentRegistry fragmentFactoryProvider) {
		this.fragmentFactoryProvider = fragmentFactoryProvider;
	}

	public void setContext(BundleContext ctx) {
		this.bundleContext = ctx;
	}

	public void init() {

		// Without an injected registry nothing is copied and the inherited factories stay as they
		// are.
		if (fragmentFactoryProvider != null) {

			for (Map.Entry<String, URL> e : fragmentFactoryProvider
					.getDomainFragments().entrySet()) {
				// Fragments taken from the registry are always registered as non-master.
				this.registerDomainFragment(e.getKey(), e.getValue(), false);
			}

			for (Map.Entry<String, URL> e : fragmentFactoryProvider
					.getConsistencyFragments().entrySet()) {
				this.registerConsistencyFragment(e.getKey(), e.getValue());
			}
			
			for (Map.Entry<String, URL> e : fragmentFactoryProvider
					.getAttachmentAnchorsFragments().entrySet()) {
				this.registerAttachmentAnchorsFragment(e.getKey(), e.getValue());
			}

			// Each factory is wrapped in a composite whose only member is the registry's matching
			// factory.
			functionFactory = new CompositeFunctionFactory(
					Collections.singletonList(fragmentFactoryProvider
							.getFunctionFactory()));

			processorFactory = new CompositeProcessorFactory(
					Collections.singletonList(fragmentFactoryProvider
							.getProcessorFactory()));

			enumerationProviderFactory = new CompositeEnumerationProviderFactory(
					Collections
							.singletonList(fragmentFactoryProvider
									.getEnumerationProviderFactory()));
		}
	}

	@Override
	public ResourceBundle getResourceBundle(String baseName, Locale locale) {

		if (bundleCache.containsKey(baseName)) {
			return bundleCache.get(baseName);
		}

		ResourceBundleKey key = new ResourceBundleKey(baseName, locale);
		if (missingBundles.contains(key)) {
			return null;
		}

		ClassLoader loader;

		// Inside OSGi the bundle's wired class loader is used, so resources packaged in this
		// bundle are visible.
		if (bundleContext != null) {
			BundleWiring wiring = (BundleWiring) bundleContext.getBundle()
					.adapt(BundleWiring.class);
			loader = wiring.getClassLoader();
		} else {
			loader = ChainedDomainFragmentProvider.class.getClassLoader();
		}

		try {
			// With the default path, base name messages is looked up as /i18n/messages for the
			// given locale, through bundleControl.
			return ResourceBundle.getBundle(this.languageResourcesPath + "/"
					+ baseName, locale, loader, bundleControl);
		} catch (MissingResourceException ex) {
			missingBundles.add(key);
			return null;
		}
	}

	protected void cacheBundle(String baseName, ResourceBundle bundle) {
		bundleCache.put(baseName, bundle);
	}

	/**
	 * Helper class to provide unique key for missing bundles
	 */
	private static final class ResourceBundleKey {
		/**
		 * Either field may be null. hashCode and equals treat null as an ordinary value, so two
		 * keys with the same name and null locales are equal.
		 */
		private final String bundleName;
		private final Locale locale;

		public ResourceBundleKey(String pBundleName, Locale pLocale) {
			this.bundleName = pBundleName;
			this.locale = pLocale;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((bundleName == null) ? 0 : bundleName.hashCode());
			result = prime * result
					+ ((locale == null) ? 0 : locale.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ResourceBundleKey other = (ResourceBundleKey) obj;
			if (bundleName == null) {
				if (other.bundleName != null)
					return false;
			} else if (!bundleName.equals(other.bundleName))
				return false;
			if (locale == null) {
				if (other.locale != null)
					return false;
			} else if (!locale.equals(other.locale))
				return false;
			return true;
		}

	}

}
