// Stand-in for the maker's domain texts, which are not available: texts by key from the domain's label bundles.
package com.beltavia.core.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DomainResource {

    private final Map<BundleType, String> bundleNames;

    /** The base name of the label bundle that holds the texts of each kind. */
    public DomainResource(Map<BundleType, String> bundleNames) {
        this.bundleNames = bundleNames;
    }

    /** The text of the key, its {0}-style placeholders filled; the key itself where the bundle lacks it. */
    public String getText(BundleType type, Locale locale, String key, Object[] args) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleNames.get(type),
                    locale == null ? Locale.GERMAN : locale);
            String text = bundle.getString(key);
            return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
        } catch (MissingResourceException | NullPointerException e) {
            return key;
        }
    }

    public enum BundleType {
        Default, Enumeration
    }
}
