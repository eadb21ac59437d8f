/*
 * Tests the base class a domain module extends to publish its fragments. A subclass names fragment
 * ids in init(), and the provider resolves each id to an XML resource under a folder per kind
 * (domainModel, consistencyModel) and serves it back by id. Loading throws
 * IllegalArgumentException when the resource is missing or is not a domain fragment.
 */
package com.beltavia.module.domain.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModuleDomainFragmentProviderTest {

    /** A module provider as a domain module writes one: it names its fragments in init(). */
    static class TestModuleProvider extends ModuleDomainFragmentProvider {
        @Override
        public void init() {
            super.init();
            loadDomainFragment("com.beltavia.test.base");
            loadDomainFragment("com.beltavia.test.extension");
            loadConsistencyFragment("com.beltavia.test.rules");
            loadImportConfigFragment("com.beltavia.test.prevyear");
            loadAnchorModel("com.beltavia.test.anchors");
        }
    }

    @Test
    void loadsFragmentsAndServesThemById() {
        TestModuleProvider provider = new TestModuleProvider();
        provider.init();

        assertTrue(provider.getDomainFragmentXML("com.beltavia.test.base").toString()
                .endsWith("/domainModel/com.beltavia.test.base.xml"));
        assertTrue(provider.getDomainFragmentXML("com.beltavia.test.extension").toString()
                .endsWith("/domainModel/com.beltavia.test.extension.xml"));
        // Only base is listed as a domain model id, although extension also resolves by id, so
        // loading a fragment does not by itself make it a listed model.
        assertEquals(List.of("com.beltavia.test.base"), provider.getDomainModelIds());
        assertTrue(provider.getConsistencyFragmentXML("com.beltavia.test.rules").toString()
                .endsWith("/consistencyModel/com.beltavia.test.rules.xml"));
        assertEquals(Set.of("com.beltavia.test.prevyear"), provider.getImportConfigFragmentIds());
        assertEquals("com.beltavia.test.anchors", provider.getAnchorModelDtoList().get(0).getId());
        // A consistency fragment id does not resolve as a domain fragment, because each kind keeps
        // its own ids.
        assertNull(provider.getDomainFragmentXML("com.beltavia.test.rules"));
    }

    @Test
    void refusesMissingResourceAndNonFragment() {
        TestModuleProvider provider = new TestModuleProvider();

        // Neither call runs init(), so loadDomainFragment works on a fresh provider. The missing
        // id has no resource behind it, while other is refused for its content, as the message
        // checked below shows.
        assertThrows(IllegalArgumentException.class, () -> provider.loadDomainFragment("com.beltavia.test.missing"));
        IllegalArgumentException notFragment = assertThrows(IllegalArgumentException.class,
                () -> provider.loadDomainFragment("com.beltavia.test.other"));
        assertTrue(notFragment.getMessage().startsWith("Resource is not a domain fragment"));
    }
}
