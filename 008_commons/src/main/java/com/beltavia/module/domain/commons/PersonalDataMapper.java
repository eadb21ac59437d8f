/*
 * Base for metadata extractors that copy personal data from a domain context into a result map.
 * Each put method reads fixed personal-data paths through the ContextValueReader and stores
 * strings, or "" when a value is absent. Tax years are stored as Integer or null. Subclasses call
 * whichever put methods fit their model.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.core.domain.context.ContextValueReader;
import com.beltavia.module.domain.api.MetaDataExtractor;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.ObjectUtils;

public abstract class PersonalDataMapper implements MetaDataExtractor {

	/**
	 * The access code is never stored as read; only its SHA-256 hex digest goes into the map. A
	 * missing code is hashed as the empty string.
	 */
	protected void putIdentification(ContextValueReader xpath, Map<String, Object> root) {
		String taxId = toStringOrEmpty(xpath.getValue("/personalData/identification", "/"));
		String accessCode = toStringOrEmpty(xpath.getValue("/personalData/accessCode", "/"));
		root.put("taxId", taxId);
		root.put("accessCodeSha256", DigestUtils.sha256Hex(accessCode));
	}

	protected void putPersonName(ContextValueReader xpath, Map<String, Object> root) {
		String name1 = toStringOrEmpty(xpath.getValue("/personalData/p1/fullName", "/"));
		String name2 = toStringOrEmpty(xpath.getValue("/personalData/p2/fullName", "/"));
		Number taxYear = asNumber(xpath.getValue("/personalData/taxYear", "/"));

		root.put("fullName", name1);
		root.put("fullNameP2", name2);
		// Only Number values are kept, truncated by intValue: 12.7 becomes 12. A non-numeric value
		// such as a String gives null.
		root.put("taxYear", taxYear == null ? null : Integer.valueOf(taxYear.intValue()));
	}

	protected void putAddressAndAhv(ContextValueReader xpath, Map<String, Object> root) {
		String address1 = toStringOrEmpty(xpath.getValue("/personalData/address/streetAndNumber", "/"));
		String address2 = toStringOrEmpty(xpath.getValue("/personalData/address/zipAndCity", "/"));
		String taxMun = toStringOrEmpty(xpath.getValue("/personalData/taxMunicipality/city", "/"));

		root.put("ahvNumber", toStringOrEmpty(xpath.getValue("/personalData/p1/ahvN13", "/")));
		// The two address lines are always stored as a two-element list, with "" for any missing
		// line.
		root.put("addressLines", Arrays.asList(new String[] { address1, address2 }));
		root.put("taxMunicipality", taxMun);
		root.put("fullNames", toStringOrEmpty(xpath.getValue("/personalData/address/fullNames", "/")));
	}

	protected void putPersonNameAndYear(ContextValueReader xpath, Map<String, Object> root) {
		String name1 = toStringOrEmpty(xpath.getValue("/personalData/person/fullName", "/"));
		Number taxYear = asNumber(xpath.getValue("/personalData/taxYear", "/"));

		root.put("fullName", name1);
		root.put("taxYear", taxYear == null ? null : Integer.valueOf(taxYear.intValue()));
	}

	protected void putMainAddress(ContextValueReader xpath, Map<String, Object> root) {
		String address1 = toStringOrEmpty(xpath.getValue("/personalData/mainAddress/streetAndNumber", "/"));
		String address2 = toStringOrEmpty(xpath.getValue("/personalData/mainAddress/zipAndCity", "/"));
		String taxMun = toStringOrEmpty(xpath.getValue("/personalData/taxDomicile/municipality", "/"));

		root.put("addressLines", Arrays.asList(new String[] { address1, address2 }));
		root.put("taxMunicipality", taxMun);
	}

	/**
	 * Null becomes "", and any other object becomes its toString() text.
	 */
	protected String toStringOrEmpty(Object o) {
		String s = null;
		if (o != null) {
			s = ObjectUtils.toString(o);
		}
		return s == null ? "" : s;
	}

	/**
	 * Returns the value only if it is already a Number. Text such as "5" is not parsed and gives
	 * null.
	 */
	protected Number asNumber(Object o) {
		return (o instanceof Number) ? (Number) o : null;
	}
}
