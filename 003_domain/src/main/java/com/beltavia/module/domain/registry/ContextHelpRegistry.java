/*
 * Collects context help entries from JSON arrays, grouped by lowercased language and then by entry
 * id, and exposes them through a ContextHelpService lookup view. loadHelp may be called many times
 * before createView. A later entry whose id is already present for the same language replaces the
 * earlier one.
 */
package com.beltavia.module.domain.registry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beltavia.taxcloud.resources.text.ContextHelpEntry;
import com.beltavia.taxcloud.resources.text.ContextHelpService;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to load context help descriptions from *.json files.
 *
 */
public class ContextHelpRegistry {
    private static final Logger logger = LoggerFactory.getLogger(ContextHelpRegistry.class);

    /**
     * The outer key is the lowercased language, which may be null. The inner key is the entry id.
     */
    private Map<String, Map<String, ContextHelpEntry>> helpByLang;

    private List<String> languages;

    public ContextHelpRegistry() {
        helpByLang = new HashMap<>();
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void loadHelp(String lang, URL url) throws
            Exception {
        lang = normalizeLang(lang);
        // Files are decoded as UTF-8 whatever the platform default is.
        InputStreamReader r = new InputStreamReader(url.openStream(), "UTF-8");

        Gson gson = new GsonBuilder().create();
        ContextHelpEntry[] array = gson.fromJson(r, ContextHelpEntry[].class);
        // Gson returns null for an empty document, so such a file adds nothing and creates no
        // language key.
        if (array == null) {
            logger.warn("Context help file is EMPTY. Fie '{}'.", url);
            return;
        }

        Map<String, ContextHelpEntry> langHelp = helpByLang.get(lang);
        if (langHelp == null) {
            langHelp = new HashMap<String, ContextHelpEntry>();
            helpByLang.put(lang, langHelp);
        }
        for(ContextHelpEntry d: array) {
            langHelp.put(d.getId(), d);
        }
    }

    /**
     * This is applied on both load and lookup, so language matching ignores case. A null value
     * passes through unchanged.
     */
    static String normalizeLang(String lang) {
        return lang != null ? lang.toLowerCase() : null;
    }

    public ContextHelpService createView() {
        // The view keeps this registry's list and map as references, not copies, so later loadHelp
        // calls show through it.
        return new HelpSnapshot(languages, helpByLang);
    }

    public Collection<String> getLoadedLanguages() {
        // This is a live read-only view of the language keys, which can include null.
        return Collections.unmodifiableCollection(helpByLang.keySet());
    }

    private final static class HelpSnapshot implements ContextHelpService {

        private List<String> languages;
        private Map<String, Map<String, ContextHelpEntry>> helpByLang;

        public HelpSnapshot(List<String> languages, Map<String, Map<String, ContextHelpEntry>> helpByLang) {
            this.languages = languages;
            this.helpByLang = helpByLang;
        }

        @Override
        public List<String> getLanguages() {
            return languages;
        }

        @Override
        public ContextHelpEntry getHelp(String id, String language) {
            // An unknown language and an unknown id both yield null.
            Map<String, ContextHelpEntry> langHelp = helpByLang.get(normalizeLang(language));
            if (langHelp == null) {
                return null;
            }

            return langHelp.get(id);
        }

    }

}
