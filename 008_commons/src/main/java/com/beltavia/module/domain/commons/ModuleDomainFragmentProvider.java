/*
 * Registers domain, consistency, attachment-anchor, import-config and anchor-model fragments found
 * on the classpath. Each load method builds "<base>/<name>.xml" under its own base folder.
 * loadFragment then lets DomainFragmentParser read the file's type and calls the matching register
 * method with the fragment's URL. Anchor models are read directly into a DTO instead, so init must
 * run first to create the reader.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.core.attachment2.model.xml.XmlAnchorModelReader;
import com.beltavia.core.attachments2.model.AnchorModelReadException;
import com.beltavia.core.attachments2.model.AnchorModelReader;
import com.beltavia.module.domain.impl.ChainedDomainFragmentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public class ModuleDomainFragmentProvider extends ChainedDomainFragmentProvider {

	private DomainFragmentParser parser;
	private String domainPath;
	private String consistencyPath;
	private String attachmentAnchorsPath;
	private String anchorsPath;
	private AnchorModelReader anchorModelReader;
	private String importPath;

	/**
	 * Base folders start with "/", so getResource resolves them from the classpath root rather
	 * than from this class's package.
	 */
	public ModuleDomainFragmentProvider() {
		this.parser = new DomainFragmentParser();
		this.domainPath = "/domainModel";
		this.consistencyPath = "/consistencyModel";
		this.attachmentAnchorsPath = "/attachmentAnchorsModel";
		this.anchorsPath = "/anchorsModel";
		this.importPath = "/dataImport";
	}

	@Override
	public void init() {
		super.init();
		this.anchorModelReader = new XmlAnchorModelReader();
	}

	/**
	 * For example, "main" becomes "/domainModel/main.xml".
	 */
	protected void loadDomainFragment(String path) {
		loadFragment(this.domainPath + "/" + path + ".xml");
	}

	protected void loadConsistencyFragment(String path) {
		loadFragment(this.consistencyPath + "/" + path + ".xml");
	}

	protected void loadAttachmentAnchorsFragment(String path) {
		loadFragment(this.attachmentAnchorsPath + "/" + path + ".xml");
	}

	protected void loadImportConfigFragment(String path) {
		loadFragment(this.importPath + "/" + path + ".xml");
	}

	/**
	 * Uses the reader set up in init. A missing resource or unreadable model becomes a
	 * RuntimeException, and the stream is closed quietly either way.
	 */
	protected void loadAnchorModel(String path) {
		String resPath = this.anchorsPath + "/" + path + ".xml";
		InputStream is = getClass().getResourceAsStream(resPath);
		if (is == null) {
			throw new RuntimeException("Resource does not exist: " + resPath);
		}
		try {
			registerAnchorModelDto(this.anchorModelReader.read(is));
		} catch (AnchorModelReadException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * The file's own root element decides where it is registered, not the folder it was loaded
	 * from. So a config file under /domainModel still registers as an import config. Only DOMAIN
	 * fragments pass the master flag, and ANCHORS_MODEL fragments go to
	 * registerAttachmentAnchorsFragment.
	 */
	protected void loadFragment(String resPath) {
		URL url = getClass().getResource(resPath);
		if (url == null) {
			throw new IllegalArgumentException("No resource found for path " + resPath);
		}
		DomainFragmentInfo info = null;
		try (InputStream is = url.openStream()) {
			info = this.parser.parse(is);
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		if (info == null) {
			throw new IllegalArgumentException("Resource is not a domain fragment: " + resPath);
		}
		switch (info.getType()) {
			case DOMAIN:
				registerDomainFragment(info.getId(), url, info.isMaster());
				break;
			case CONSISTENCY:
				registerConsistencyFragment(info.getId(), url);
				break;
			case ANCHORS_MODEL:
				registerAttachmentAnchorsFragment(info.getId(), url);
				break;
			case IMPORT_CONFIG:
				registerImportConfigFragment(info.getId(), url);
				break;
		}
	}
}
