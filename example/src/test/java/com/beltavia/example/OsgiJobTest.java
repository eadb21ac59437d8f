/*
 * Starts the SZ module as a bundle in Felix and checks the services it publishes. The first test
 * reads the 'osgi:sz' report text; the second queries the framework's service registry directly.
 * That second test publishes through an OsgiHost, checks lookups on the context-help service,
 * registers a registrar over an empty resource path, unregisters the host's registrars and stops
 * the host in finally.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.module.domain.api.ExportConfigSource;
import com.beltavia.module.domain.registry.ContextHelpRegistrar;
import com.beltavia.taxcloud.resources.text.ContextHelpService;
import com.beltavia.taxcloud.resources.text.I18nService;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/** The SZ module's jar as a bundle in Felix (the bundle scan), its services published by the 003 registrars. */
class OsgiJobTest extends StartSupport {

    @Test
    void theSzBundlePublishesItsServices() {
        String published = call("osgi:sz");
        // The report begins with the bundle state. The other checks look for the help texts, the
        // German module title, the export descriptor and the fragment configs, and the report ends
        // with the module registry and model cache.
        assertTrue(published.startsWith("bundle 009_sz active in org.apache.felix.framework"), published);
        assertTrue(published.contains("\n  help [de, fr]: personalData.taxId"
                + "\n    de: Die Steuernummer steht auf der Steuererklärung oben rechts."
                + "\n    fr: Le numéro de contribuable figure en haut à droite de la déclaration."
                + "\n  text [de]: module.title = Steuererklärung natürliche Personen Kanton Schwyz"
                + "\n  export descriptor com.beltavia.ch.np.sz.2021.1 of com.beltavia.ch.np.sz\n"), published);
        assertTrue(published.contains("\n  fragments of com.beltavia.ch.np.sz: import configs [com.beltavia.ch.np.sz.1, "
                        + "com.beltavia.ch.np.sz.5, com.beltavia.ch.np.sz.6], anchor models [com.beltavia.ch.np.sz.1, "), published);
        assertTrue(published.endsWith("\n  module registry sz: [com.beltavia.ch.np.sz], model cache: prevyear-np-sz-2021"),
                published);
    }

    @Test
    void theRegistrarsDecideWhatIsPublished() throws Exception {
        OsgiHost host = new OsgiHost();
        try {
            host.publish();
            BundleContext system = host.framework.getBundleContext();
            // no help file in Italian, no help of an unknown id; the language in any case
            ContextHelpService help = system.getService(system.getServiceReference(ContextHelpService.class));
            assertNull(help.getHelp("personalData.taxId", "it"));
            assertNull(help.getHelp("unknown.id", "de"));
            // The language is matched regardless of case, so 'DE' finds the German help.
            assertEquals("personalData.taxId", help.getHelp("personalData.taxId", "DE").getId());
            ContextHelpRegistrar none = new ContextHelpRegistrar();
            none.setBundleContext(host.bundle.getBundleContext());
            none.setResourcePath("/resources/none/");
            none.register();
            // A registrar over /resources/none/ adds no service: the registry still holds exactly
            // one ContextHelpService.
            assertEquals(1, system.getServiceReferences(ContextHelpService.class, null).size());

            host.help.unregister();
            host.texts.unregister();
            host.descriptors.unregisterConfigs();
            // After the three unregister calls, the framework offers none of the three services.
            assertNull(system.getServiceReference(ContextHelpService.class));
            assertNull(system.getServiceReference(I18nService.class));
            assertNull(system.getServiceReference(ExportConfigSource.class));
        } finally {
            // Stopping in finally shuts the framework down even when an assertion fails.
            host.stop();
        }
    }
}
