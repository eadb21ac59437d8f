/*
 * Static helpers that load module resources. buildImportConfigRegistry reads import configs from
 * URLs into a registry. transform and transformWithParams run an XSLT stylesheet over an XML
 * stream and return the output bytes. loadReverseProperties reads a properties file and maps each
 * value back to its key.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.datamodel.importer.config.jaxb.io.ConfigReader;
import com.beltavia.core.imports.config.registry.DefaultImportConfigRegistry;
import com.beltavia.core.imports.config.registry.ImportConfigRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainResourceLoader {
	private static final Logger LOG = LoggerFactory.getLogger(DomainResourceLoader.class);

	/**
	 * A null collection gives an empty registry. The reader is initialised once before any read,
	 * and configs that read as null are skipped. Any Throwable, including failures to open a URL,
	 * is wrapped in a RuntimeException.
	 */
	public static ImportConfigRegistry buildImportConfigRegistry(Collection<URL> configResources) {
		DefaultImportConfigRegistry registry = new DefaultImportConfigRegistry();
		try {
			if (configResources != null) {
				ConfigReader reader = new ConfigReader();
				reader.init();

				for (URL resUrl : configResources) {
					try (InputStream is = resUrl.openStream()) {
						Config config = reader.read(is);
						if (config != null) {
							registry.register(config);
						}
					}
				}
			}
		} catch (Throwable t) {
			throw new RuntimeException("Error creating importConfigRegistry", t);
		}
		return registry;
	}

	public static byte[] transform(InputStream xmlInput, URL xslUrl) throws IOException, TransformerException {
		return transformWithParams(xmlInput, xslUrl, Collections.emptyMap());
	}

	/**
	 * A new TransformerFactory and Transformer are built on each call, and every map entry becomes
	 * a stylesheet parameter. Only the stylesheet stream is closed here; the caller keeps
	 * ownership of xmlInput.
	 */
	public static byte[] transformWithParams(InputStream xmlInput, URL xslUrl, Map<String, Object> params)
			throws IOException, TransformerException {
		StreamSource source = new StreamSource(xmlInput);
		try (InputStream xslInput = xslUrl.openStream()) {
			StreamSource stylesource = new StreamSource(xslInput);
			Transformer transformer = TransformerFactory.newInstance().newTransformer(stylesource);
			for (Map.Entry<String, Object> e : params.entrySet()) {
				transformer.setParameter(e.getKey(), e.getValue());
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			transformer.transform(source, new StreamResult(baos));
			return baos.toByteArray();
		}
	}

	/**
	 * Loads a properties resource and returns it with keys and values swapped.
	 */
	public static Map<?, ?> loadReverseProperties(URL resUrl) {
		Map<Object, Object> properties = new HashMap<>();
		// A null URL is rejected with IllegalArgumentException. A resource that cannot be opened
		// or read is only logged at debug level and gives an empty map.
		if (resUrl == null) {
			throw new IllegalArgumentException("resUrl must not be null");
		}
		try (InputStreamReader reader = new InputStreamReader(resUrl.openStream(), StandardCharsets.UTF_8)) {
			Properties p = new Properties();
			p.load(reader);
			for (Map.Entry<Object, Object> e : p.entrySet()) {
				// When two keys share a value, only one survives as that value's entry. Which one
				// is not fixed, because Properties iteration order is unspecified.
				properties.put(e.getValue(), e.getKey());
			}
		} catch (IOException e) {
			LOG.debug("Can't open resource <{}>", resUrl);
		}
		return properties;
	}
}
