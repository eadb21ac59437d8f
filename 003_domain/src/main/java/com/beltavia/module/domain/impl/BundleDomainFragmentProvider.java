/*
 * Scans fixed directories of the OSGi bundle that holds this provider for XML fragment
 * descriptors. Each file is parsed with the injected parser or reader for its type and registered
 * through the inherited registration methods. After that, the injected expression functions and
 * processors are registered by name. init drives all of it: it runs the parent initialisation,
 * then calls loadFragments once per fragment type in a fixed order, each with its own directory. A
 * null path skips that type, and any parse or read failure aborts init with a RuntimeException
 * naming the fragment URL. The parser for a type must be injected before init whenever its
 * directory holds matching files.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.attachments2.dto.AnchorModelDto;
import com.beltavia.core.consistency.ConsistencyModel;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.DomainFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A provider that scans all the domain model descriptor fragments inside the
 * bundle where the provider resides
 */
public class BundleDomainFragmentProvider extends ChainedDomainFragmentProvider {
	private static final Logger logger2 = LoggerFactory
			.getLogger(BundleDomainFragmentProvider.class.getName());

	/**
	 * These directory paths are relative to the bundle root, and a null path skips that fragment
	 * type. Only the domain and consistency paths have setters in this class.
	 */
	private String domainModelPath = "/domainModel"; // optional

	private String consistencyModelPath = "/consistencyModel"; // optional

	private String attachmentAnchorsModelPath = "/attachmentAnchorsModel"; // optional

	private String anchorsModelPath = "/anchorsModel"; // optional

	private String importConfigPath = "/dataImport"; // optional

	/**
	 * There is one parser or reader per fragment type, and each is used only in its own branch of
	 * loadFragments.
	 */
	private com.beltavia.core.domain.registry.impl.DomainFragmentParser domainModelMarshaller;

	private com.beltavia.core.consistency.model.parser.ConsistencyFragmentParser consistencyModelMarshaller;

	private com.beltavia.core.attachment.anchors.definition.model.parser.AttachmentAnchorsFragmentParser attachmentAnchorsModelMarshaller;

	private com.beltavia.core.attachments2.model.AnchorModelReader anchorsModelUnmarshaller;

	private com.beltavia.core.datamodel.importer.config.jaxb.io.ConfigReader importConfigUnmarshaller;

	/**
	 * Maps names to implementation classes, which are registered into the inherited function and
	 * processor factories at the end of init. A null map is skipped.
	 */
	private Map<String, Class<? extends com.beltavia.core.domain.expression.ExpressionFunction>> functions;

	private Map<String, Class<? extends com.beltavia.core.domain.processor.Processor>> processors;

	public void setProcessors(
			Map<String, Class<? extends com.beltavia.core.domain.processor.Processor>> processors) {
		this.processors = processors;
	}

	public void setDomainModelMarshaller(
			com.beltavia.core.domain.registry.impl.DomainFragmentParser domainModelMarshaller) {
		this.domainModelMarshaller = domainModelMarshaller;
	}

	public void setConsistencyModelMarshaller(
			com.beltavia.core.consistency.model.parser.ConsistencyFragmentParser consistencyModelMarshaller) {
		this.consistencyModelMarshaller = consistencyModelMarshaller;
	}

	public void setAttachmentAnchorsModelMarshaller(
			com.beltavia.core.attachment.anchors.definition.model.parser.AttachmentAnchorsFragmentParser attachmentAnchorsModelMarshaller) {
		this.attachmentAnchorsModelMarshaller = attachmentAnchorsModelMarshaller;
	}

	public void setAnchorsModelUnmarshaller(
			com.beltavia.core.attachments2.model.AnchorModelReader anchorsModelUnmarshaller) {
		this.anchorsModelUnmarshaller = anchorsModelUnmarshaller;
	}

	public void setImportConfigUnmarshaller(
			com.beltavia.core.datamodel.importer.config.jaxb.io.ConfigReader importConfigUnmarshaller) {
		this.importConfigUnmarshaller = importConfigUnmarshaller;
	}

	public void setFunctions(
			Map<String, Class<? extends com.beltavia.core.domain.expression.ExpressionFunction>> functions) {
		this.functions = functions;
	}

	
	/**
	 * Selects which parser and which registration call loadFragments uses for a directory.
	 */
	private enum FragmentType {
		DomainModel, ConsistencyModel, AttachmentAnchorsModel, AnchorsModel, ImportConfig
	}

	@Override
	public void init() {
		// The parent init runs first. It registers the fragments of the injected registry and may
		// replace the function, processor and enumeration-provider factories, so the registrations
		// below go into whatever factories are in place after it.
		super.init();
		loadFragments(domainModelPath, FragmentType.DomainModel);
		loadFragments(consistencyModelPath, FragmentType.ConsistencyModel);
		loadFragments(attachmentAnchorsModelPath, FragmentType.AttachmentAnchorsModel);
		loadFragments(anchorsModelPath, FragmentType.AnchorsModel);
		loadFragments(importConfigPath, FragmentType.ImportConfig);

		if (functions != null) {
			for (Map.Entry<String, Class<? extends com.beltavia.core.domain.expression.ExpressionFunction>> f : functions
					.entrySet()) {
				getFunctionFactory().register(f.getKey(), f.getValue());
			}
		}
		
		if (processors != null) {
			for (Map.Entry<String, Class<? extends com.beltavia.core.domain.processor.Processor>> f : processors
					.entrySet()) {
				getProcessorFactory().register(f.getKey(), f.getValue());
			}
		}


	}

	/**
	 * Lists the direct entries of one bundle directory and, for each entry whose full path matches
	 * the fragment file pattern, parses it by type and registers it. The method returns without
	 * doing anything when the path or type is null, or when the directory has no entries, since
	 * getEntryPaths then returns null.
	 */
	private void loadFragments(String path, FragmentType type) {
		if (path == null || type == null) {
			return;
		}

		// Turns backslashes into forward slashes, so a configured path such as \domainModel
		// becomes /domainModel, the separator that bundle entry paths use.
		path = path.replaceAll("\\\\", "/"); // replace all windows
		// paths

		Enumeration<String> fileURIs = bundleContext.getBundle()
				.getEntryPaths(path);
		while (fileURIs != null && fileURIs.hasMoreElements()) {

			String fileURI = fileURIs.nextElement();
			// Pattern.matches must match the whole entry path, so only entries ending in .xml
			// whose path also contains the fixed package-style name are loaded. Other files and
			// subdirectory entries are skipped.
			if (Pattern.matches(".*com\\.beltavia\\.ch.*\\.xml$", fileURI)) {

				URL fragmentURL = bundleContext.getBundle()
						.getEntry(fileURI);

				switch (type) {
				case DomainModel:
					DomainFragment modelDescriptor;
					try {
						modelDescriptor = domainModelMarshaller
								.parse(fragmentURL, false);
					} catch (com.beltavia.core.domain.registry.DomainFragmentException e1) {
						throw new RuntimeException(
								"Failed to read domain model fragment from <"
										+ fragmentURL + ">", e1);
					}
					// Only the descriptor's id and master flag are taken from the parsed object.
					// The URL is what gets registered, so the fragment can be read again from it.
					registerDomainFragment(modelDescriptor.getId(), fragmentURL,
							modelDescriptor.isMaster());
					break;
				case ConsistencyModel:
					ConsistencyModel consistencyModel;
					try {
						consistencyModel = consistencyModelMarshaller.parse(
								fragmentURL, false);
					} catch (com.beltavia.core.consistency.model.ConsistencyFragmentException e1) {
						throw new RuntimeException(
								"Failed to read consistency model fragment from <"
										+ fragmentURL + ">", e1);
					}
					registerConsistencyFragment(consistencyModel.getId(),
							fragmentURL);
					break;

				case AttachmentAnchorsModel:
					com.beltavia.core.attachment.anchors.definition.AttachmentAnchorsDefinition anchorsDefinition;
					try {
						anchorsDefinition = attachmentAnchorsModelMarshaller.parse(fragmentURL, false);
					} catch (com.beltavia.core.attachment.anchors.definition.model.AttachmentAnchorsFragmentException e1) {
						throw new RuntimeException(
								"Failed to read attachment anchors model fragment from <"
										+ fragmentURL + ">", e1);
					}
					registerAttachmentAnchorsFragment(anchorsDefinition.getId(), fragmentURL);
					break;

				case AnchorsModel:

					AnchorModelDto modelDto;
					try {
						// try-with-resources closes the stream whether or not reading succeeds.
						// Read failures and I/O failures are wrapped the same way.
						try (InputStream inStream = fragmentURL.openStream()) {
							modelDto = anchorsModelUnmarshaller.read(inStream);
						}
					} catch (com.beltavia.core.attachments2.model.AnchorModelReadException e) {
						throw new RuntimeException(
								"Failed to read anchors model fragment from <"
										+ fragmentURL + ">", e);
					} catch (IOException e) {
						throw new RuntimeException(
								"Failed to read anchors model fragment from <"
										+ fragmentURL + ">", e);
					}
					// Unlike the other types, the parsed anchor model object itself is registered,
					// without its URL.
					registerAnchorModelDto(modelDto);
					break;

				case ImportConfig:
					Config importConfig;
					try {
						try (InputStream inStream = fragmentURL.openStream()) {
							importConfig = importConfigUnmarshaller
									.read(inStream);
						}
					} catch (IOException | RuntimeException e) {
						throw new RuntimeException(
								"Failed to read import config fragment from <"
										+ fragmentURL + ">", e);

					}
					registerImportConfigFragment(importConfig.getId(),
							fragmentURL);
					break;
				}
			}
		}
	}

	/**
	 * Sets the path inside the bundle to scan for domain model descriptors.
	 * Scanning is not recursive. Pass <code>null</code> to disable scanning.
	 * Default: /domainModel
	 */
	public void setAutoRegisterDomainModelPath(String domainModelPath) {
		this.domainModelPath = domainModelPath;
	}

	/**
	 * Sets the path inside the bundle to scan for consistency model
	 * descriptors. Scanning is not recursive. Pass <code>null</code> to disable
	 * scanning.
	 * Default: /consistencyModel
	 */
	public void setAutoRegisterConsistencyModelPath(
			String consistencyModelPath) {
		this.consistencyModelPath = consistencyModelPath;
	}

}
