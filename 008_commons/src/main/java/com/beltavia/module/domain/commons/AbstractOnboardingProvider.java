/*
 * Helpers for calculation factories that work with onboarding data. The attribute readers pull an
 * onboarding flag and the onboarding and previous-year ids out of a LabeledAttributes map.
 * exportOnboardingDeclaration turns a stored declaration into XML bytes. It uses the injected
 * repository and context (a DomainRegistry), so both setters must run before any export. The
 * static helpers add prefixed copies of entries to a string mapping, or prefixed blank entries.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.core.datamodel.export.config.jaxb.Config;
import com.beltavia.core.datamodel.export.xml.XmlExporter;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainModelException;
import com.beltavia.core.util.UuidUtils;
import com.beltavia.module.domain.api.CalculationFactory;
import com.beltavia.module.domain.api.DomainException;
import com.beltavia.module.domain.api.LabeledAttributes;
import com.beltavia.taxcloud.auth.session.SessionContext;
import com.beltavia.taxcloud.model.Declaration;
import com.beltavia.taxcloud.service.AccessMode;
import com.beltavia.taxcloud.service.DeclarationRepository;
import com.beltavia.taxcloud.service.DomainRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractOnboardingProvider implements CalculationFactory {

	public static final String PID_KEY = "PID";
	public static final String CODE_KEY = "CODE";
	public static final String DECLARATION_ID_KEY = "DECLARATIONID";
	public static final String ONBOARD_KEY = "ONBOARD";
	public static final String ONBOARD_ID_KEY = "ONBOARD_ID";
	public static final String PREVYEAR_ID_KEY = "PREVYEAR_ID";
	protected DomainRegistry context;
	protected DeclarationRepository repository;

	public void setContext(DomainRegistry context) {
		this.context = context;
	}

	public void setRepository(DeclarationRepository repository) {
		this.repository = repository;
	}

	/**
	 * Returns 0 for every session here; a subclass that overrides it changes how this factory
	 * ranks.
	 */
	public int getPriority(SessionContext operation) {
		return 0;
	}

	/**
	 * The flag is true only when the ONBOARD attribute equals "true" in any letter case. A missing
	 * attribute map or missing key counts as false.
	 */
	protected boolean isOnboarding(LabeledAttributes context) {
		Map props = context.getAttributes();
		if (props == null) {
			return false;
		}
		return StringUtils.equalsIgnoreCase((String) props.getOrDefault("ONBOARD", "false"), "true");
	}

	/**
	 * ONBOARD_ID wins over DOCUMENT_ID, and a blank value counts as absent because of trimToNull.
	 * For example, ONBOARD_ID "  " with DOCUMENT_ID "x" converts "x". The result is null when
	 * neither key is set.
	 */
	protected UUID getOnboardingId(LabeledAttributes context) {
		Map props = context.getAttributes();
		String onboardId = StringUtils.trimToNull((String) props.get("ONBOARD_ID"));
		String documentId = StringUtils.trimToNull((String) props.get("DOCUMENT_ID"));
		if (onboardId != null) {
			return UuidUtils.toUuid(onboardId);
		}
		if (documentId != null) {
			return UuidUtils.toUuid(documentId);
		}
		return null;
	}

	protected UUID getPrevYearId(LabeledAttributes context) {
		Map props = context.getAttributes();
		String prevYearId = StringUtils.trimToNull((String) props.get("PREVYEAR_ID"));
		if (prevYearId != null) {
			return UuidUtils.toUuid(prevYearId);
		}
		return null;
	}

	/**
	 * Loads the declaration read-only for the session's user and resolves its domain by id. It
	 * then writes the content as XML with the dynamic index switched on. Exporter or IO failures
	 * become a DomainException that carries the onboarding id as a message parameter.
	 */
	protected byte[] exportOnboardingDeclaration(UUID onboardId, SessionContext context) {
		Declaration decl = this.repository.load(onboardId, context.getUserId(),
				AccessMode.READ_ONLY);
		Domain domain = this.context.resolve(decl.getDomainId()).getDomain();
		Config config = new Config();
		config.setExportDynamicIndex(Boolean.valueOf(true));
		XmlExporter exporter = new XmlExporter();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			exporter.export(baos, domain, decl.getContent(), config, null, null);
			return baos.toByteArray();
		} catch (DomainModelException | IOException e) {
			throw new DomainException("Onboarding import: error while exporting onboarding declaration", e, new Object[] { onboardId });
		}
	}

	/**
	 * For each name, stores the value under prefix+name. With prefix "prev_" and name "a",
	 * mappings["prev_a"] becomes mappings["a"], which is null if "a" has no entry.
	 */
	protected static void copyMappings(Map<String, String> mappings, String prefix, String... entityNames) {
		for (String entityName : entityNames) {
			mappings.put(prefix + entityName, mappings.get(entityName));
		}
	}

	/**
	 * Writes "" under prefix+name for each name, overwriting any value already there.
	 */
	protected static void blankMappings(Map<String, String> mappings, String prefix, String... entityNames) {
		for (String entityName : entityNames) {
			mappings.put(prefix + entityName, "");
		}
	}
}
