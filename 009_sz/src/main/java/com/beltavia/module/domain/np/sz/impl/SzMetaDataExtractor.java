/*
 * Builds a new metadata map for a document by filling it through three inherited helpers:
 * identification, person name, then address and AHV.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.context.ContextValueReader;
import com.beltavia.module.domain.commons.PersonalDataMapper;

import java.util.HashMap;
import java.util.Map;

public class SzMetaDataExtractor extends PersonalDataMapper {

	public Map<String, Object> extractMetaData(ContextValueReader document) {
		// Each call gets its own map, so calls share no result state.
		Map<String, Object> rv = new HashMap<>();

		putIdentification(document, rv);
		putPersonName(document, rv);
		putAddressAndAhv(document, rv);

		return rv;
	}

}
