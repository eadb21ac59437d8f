/*
 * Publishes an I18nService for a bundle. register loads every entry of a configured bundle
 * directory into an I18nResourceRegistry and sets the group id and default language on it. It then
 * registers the registry's view, with the group id and loaded languages as service properties. The
 * bundle context must be set first.
 */
package com.beltavia.module.domain.registry;

import com.beltavia.taxcloud.resources.text.I18nResourceRegistry;
import com.beltavia.taxcloud.resources.text.I18nService;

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
 * Autoregister I18N resources and publish Service for that.
 *
 */
public class I18nRegistrar {

    private static final Logger logger = LoggerFactory.getLogger(I18nRegistrar.class);

    private BundleContext context;

    private String resourcePath = "/resources/i18n/";

    private ServiceRegistration<I18nService> registration;

    private String groupId;

    private String defaultLang;

    public I18nRegistrar() {
        super();
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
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

        // A null enumeration means the directory is missing or empty, and no service is registered
        // then.
        Enumeration<String> jsons = context.getBundle().getEntryPaths(resourcePath);
        if (jsons == null) {
            logger.warn("No i18n resources found!");
            return;
        }

        I18nResourceRegistry reg = new I18nResourceRegistry();
        while (jsons.hasMoreElements()) {
            String url = jsons.nextElement();
            // Every directory entry is loaded, whatever its extension. A failure propagates out of
            // register before the service exists.
            reg.loadResource(context.getBundle().getEntry(url));
        }

        List<String> langs = new ArrayList<String>();
        // The languages list carries only the group id.
        langs.add(groupId);
        reg.setLanguages(langs);
        reg.setDefaultLang(defaultLang);

        I18nService help = reg.createView();

        Dictionary<String, String> prop = new Hashtable<String, String>();
        prop.put("group.id", groupId);
        // The loaded languages are rendered with Arrays.toString, for example [de, en].
        prop.put("langs", Arrays.toString(reg.getLoadedLanguages().toArray()));

        registration = context.registerService(I18nService.class, help, prop);
    }

    public void unregister() {
        if (registration != null) {
            // Clearing the field makes a repeated unregister, or one before register, do nothing.
            registration.unregister();
            registration = null;
        }
    }

}
