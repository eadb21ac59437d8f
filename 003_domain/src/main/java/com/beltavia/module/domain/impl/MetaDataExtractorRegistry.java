/*
 * Maps extractor ids to MetaDataExtractor instances in a HashMap. Registering under an existing id
 * replaces the earlier extractor, and looking up an unknown id returns null.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.module.domain.api.MetaDataExtractor;

import java.util.HashMap;
import java.util.Map;

public class MetaDataExtractorRegistry {
    private final Map<String, MetaDataExtractor> extractors;

    public MetaDataExtractorRegistry() {
        this.extractors = new HashMap<String, MetaDataExtractor>();
    }

    public void registerExtractor(final String id, final MetaDataExtractor extractor) {
        // HashMap accepts null keys and values, so a null id or extractor is stored like any
        // other.
        this.extractors.put(id, extractor);
    }

    public MetaDataExtractor getExtractor(final String id) {
        return this.extractors.get(id);
    }
}
