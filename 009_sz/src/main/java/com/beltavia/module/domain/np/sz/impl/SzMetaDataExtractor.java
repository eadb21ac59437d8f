package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.a.b;
import com.beltavia.module.domain.commons.f;

import java.util.HashMap;
import java.util.Map;

public class SzMetaDataExtractor extends f {

	public Map<String, Object> extractMetaData(b document) {
		Map<String, Object> rv = new HashMap<>();

		a(document, rv);
		b(document, rv);
		c(document, rv);

		return rv;
	}

}
