/*
 * A ResourceBundle.Control that reads each properties bundle as UTF-8 text through the class
 * loader it is given.
 */
package com.beltavia.module.domain.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads UTF-8 encoded properties bundles from a bundle path such as "/i18n/name" with the given class loader.
 */
class BundleResourceControl extends ResourceBundle.Control {

    @Override
    public List<String> getFormats(String baseName) {
        // Only the properties format is offered, so lookup never tries class-based bundles.
        return FORMAT_PROPERTIES;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
            boolean reload) throws IOException {
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        // ClassLoader resource names carry no leading slash. The base name "/i18n/name" with
        // locale de gives "/i18n/name_de.properties", which is found only after the slash is cut.
        if (resourceName.startsWith("/")) {
            resourceName = resourceName.substring(1);
        }
        InputStream is = loader.getResourceAsStream(resourceName);
        if (is == null) {
            // Null tells ResourceBundle there is no bundle for this locale, so lookup moves on to
            // the fallback locales.
            return null;
        }
        // try-with-resources closes the reader and, with it, the stream.
        try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
