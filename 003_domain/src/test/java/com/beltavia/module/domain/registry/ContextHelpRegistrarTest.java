package com.beltavia.module.domain.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.beltavia.taxcloud.resources.text.ContextHelpService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

class ContextHelpRegistrarTest {

    @TempDir
    Path storage;

    private Felix framework;

    @BeforeEach
    void startFramework() throws Exception {
        framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
    }

    @AfterEach
    void stopFramework() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    private Bundle installHelpBundle() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, "com.beltavia.test.help");
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar, manifest)) {
            out.putNextEntry(new JarEntry("resources/"));
            out.putNextEntry(new JarEntry("resources/help/"));
            out.putNextEntry(new JarEntry("resources/help/help_de.json"));
            try (InputStream json = getClass().getResourceAsStream("/help/help_de.json")) {
                json.transferTo(out);
            }
        }
        Bundle bundle = framework.getBundleContext().installBundle("test:help",
                new ByteArrayInputStream(jar.toByteArray()));
        bundle.start();
        return bundle;
    }

    @Test
    void registersHelpServiceOfBundleAndUnregistersIt() throws Exception {
        Bundle bundle = installHelpBundle();
        ContextHelpRegistrar registrar = new ContextHelpRegistrar();
        registrar.setBundleContext(bundle.getBundleContext());
        registrar.setGroupId("np");

        registrar.register();

        ServiceReference<?>[] refs = framework.getBundleContext()
                .getAllServiceReferences(ContextHelpService.class.getName(), null);
        assertNotNull(refs);
        assertEquals(1, refs.length);
        assertEquals("np", refs[0].getProperty("group.id"));
        assertEquals("[de]", refs[0].getProperty("langs"));
        ContextHelpService help = (ContextHelpService) framework.getBundleContext().getService(refs[0]);
        assertEquals("children.child", help.getHelp("children.child", "de").getId());

        registrar.unregister();
        assertNull(framework.getBundleContext().getAllServiceReferences(ContextHelpService.class.getName(), null));
    }

    @Test
    void bundleWithoutHelpResourcesRegistersNothing() throws Exception {
        Bundle bundle = installHelpBundle();
        ContextHelpRegistrar registrar = new ContextHelpRegistrar();
        registrar.setBundleContext(bundle.getBundleContext());
        registrar.setResourcePath("/resources/none/");

        registrar.register();

        assertNull(framework.getBundleContext().getAllServiceReferences(ContextHelpService.class.getName(), null));
    }
}
