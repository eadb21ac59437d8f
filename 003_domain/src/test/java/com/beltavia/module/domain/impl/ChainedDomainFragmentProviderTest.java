/*
 * Checks how the provider resolves a resource bundle by name and locale. A known name gives its
 * labels, and an unknown name gives null rather than an exception. A bundle stored through
 * cacheBundle comes back as the same instance, ahead of any lookup.
 */
package com.beltavia.module.domain.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ChainedDomainFragmentProviderTest {

    /**
     * JUnit Jupiter builds a new test instance per method, so the bundle cached in the third test
     * never reaches the other two.
     */
    private final ChainedDomainFragmentProvider provider = new ChainedDomainFragmentProvider();

    @Test
    void servesUtf8LabelBundleFromI18nPath() {
        ResourceBundle bundle = provider.getResourceBundle("labels", Locale.GERMAN);

        // The umlaut in Zürich only matches if the bundle text is decoded with its non-ASCII
        // characters intact.
        assertEquals("Zürich", bundle.getString("canton.ZH"));
        assertEquals("Schwyz", bundle.getString("municipality.1372"));
    }

    @Test
    void missingBundleGivesNull() {
        assertNull(provider.getResourceBundle("noSuchBundle", Locale.GERMAN));
    }

    @Test
    void cachedBundleWinsOverI18nPath() {
        ResourceBundle cached = new ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return new Object[][] { { "canton.ZH", "cached" } };
            }
        };
        provider.cacheBundle("labels", cached);

        assertSame(cached, provider.getResourceBundle("labels", Locale.GERMAN));
    }
}
