/*
 * Publishes one context-help service for a bundle. register lists the files in a configured bundle
 * directory and derives a language code from each file name. It loads every file into a
 * ContextHelpRegistry and registers the registry's view as an OSGi ContextHelpService, tagged with
 * the group id and the loaded languages. The bundle context must be set before register is called.
 */
package com.beltavia.module.domain.registry;

import com.beltavia.taxcloud.resources.text.ContextHelpService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Autoregister Context help resources and publish Service for that.
 *
 */
public class ContextHelpRegistrar {

    private static final Logger logger = LoggerFactory.getLogger(ContextHelpRegistrar.class);

    private final static String JSON_SUFFIX = ".json";

    private BundleContext context;

    private String resourcePath = "/resources/help/";

    private ServiceRegistration<ContextHelpService> registration;

    private String groupId;

    public ContextHelpRegistrar() {
        super();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBundleContext(BundleContext ctx) {
        this.context = ctx;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void register() throws Exception {

        ContextHelpRegistry reg = new ContextHelpRegistry();

        // getEntryPaths returns null for a missing or empty directory, and then no service is
        // registered.
        Enumeration<String> jsons = context.getBundle().getEntryPaths(resourcePath);
        if (jsons == null) {
            logger.warn("No context help resources found!");
            return;
        }
        while (jsons.hasMoreElements()) {
            String url = jsons.nextElement();

            String lang = null;

            String fname = url.toString();
            if (fname.endsWith(JSON_SUFFIX)) {
                fname = fname.substring(0, fname.length() - JSON_SUFFIX.length());
            }

            // the language code is the last '_'-separated part of the file name
            String[] segments = fname.split("_");
            // For example, /resources/help/fields_DE.json becomes /resources/help/fields_DE, whose
            // last segment DE yields de. A name with no underscore, or whose last segment is one
            // character or more than three, gets no language.
            if (segments.length > 1) {
                String segment = segments[segments.length - 1];
                if (segment.length() > 1 && segment.length() <= 3) {
                    lang = segment.toLowerCase();
                }

            }

            // A file without a language is still loaded, under a null language key.
            if (lang == null) {
                logger.warn("File '{}' cannot be assigned to any language.", url);
            }

            // Entries not ending in .json are passed on too. Any read error propagates and aborts
            // register before the service exists.
            reg.loadHelp(lang, context.getBundle().getEntry(url));
        }

        List<String> langs = new ArrayList<String>();
        // The list handed to the registry holds only the group id, not the detected languages.
        langs.add(groupId);
        reg.setLanguages(langs);

        ContextHelpService help = reg.createView();

        Dictionary<String, String> prop = new Hashtable<String, String>();
        prop.put("group.id", groupId);
        prop.put("langs", Arrays.toString(reg.getLoadedLanguages().toArray()));

        registration = context.registerService(ContextHelpService.class, help, prop);
    }

    public void unregister() {
        if (registration != null) {
            // Clearing the field makes a repeated call, or a call before register, do nothing.
            registration.unregister();
            registration = null;
        }
    }
}
