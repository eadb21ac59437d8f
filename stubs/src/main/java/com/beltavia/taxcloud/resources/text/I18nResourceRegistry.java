// Stand-in for the maker's i18n resource registry, which is not available: loads JSON text maps named <name>_<lang>.json into memory.
package com.beltavia.taxcloud.resources.text;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I18nResourceRegistry {

    private final Map<String, Map<String, String>> textsByLang = new HashMap<>();
    private List<String> languages;
    private String defaultLang;

    public void loadResource(URL url) throws IOException {
        String file = url.getPath().substring(url.getPath().lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
        String lang = file.substring(file.lastIndexOf('_') + 1).toLowerCase();
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Map<String, String> texts = new Gson().fromJson(r, new TypeToken<Map<String, String>>() { }.getType());
            if (texts != null) {
                textsByLang.computeIfAbsent(lang, l -> new HashMap<>()).putAll(texts);
            }
        }
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }

    public Collection<String> getLoadedLanguages() {
        return Collections.unmodifiableCollection(textsByLang.keySet());
    }

    public I18nService createView() {
        Map<String, Map<String, String>> snapshot = new HashMap<>(textsByLang);
        String fallback = defaultLang;
        return (key, language) -> {
            Map<String, String> texts = snapshot.get(language == null ? fallback : language.toLowerCase());
            if ((texts == null || !texts.containsKey(key)) && fallback != null) {
                texts = snapshot.get(fallback);
            }
            return texts == null ? null : texts.get(key);
        };
    }
}
