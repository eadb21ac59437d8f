/*
 * Loads each configured path as a resource from the owning bundle and parses it with the
 * ConfigLoader. Each parsed config is wrapped in a DomainDescriptorImpl and registered as an
 * ExportConfigSource OSGi service. The handles are kept so unregisterConfigs can withdraw them.
 * All setters must be called before registerConfigs, because it uses every field.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.datamodel.export.config.jaxb.Config;
import com.beltavia.core.datamodel.export.config.jaxb.ConfigLoader;
import com.beltavia.module.domain.api.ExportConfigSource;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class DomainDescriptorRegistrar {
    private ConfigLoader configLoader;
    private String id;
    private List<String> configPaths;
    private BundleContext bundleContext;
    /**
     * Holds every live service handle created by this instance. It is emptied only by
     * unregisterConfigs.
     */
    private List<ServiceRegistration<ExportConfigSource>> registrations =
            new ArrayList<ServiceRegistration<ExportConfigSource>>();

    public DomainDescriptorRegistrar() {}

    public void setBundleContext(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    public void setConfigPaths(List<String> configPaths) {
        this.configPaths = configPaths;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * If one path fails, descriptors registered for earlier paths stay registered and tracked, so
     * unregisterConfigs still removes them.
     */
    public void registerConfigs() throws Exception {
        for (String configPath : this.configPaths) {
            // A path not found in the bundle yields a null URL, and the openStream call then
            // fails.
            URL domainXml = bundleContext.getBundle().getResource(configPath);
            Config config = configLoader.load(domainXml.openStream());
            DomainDescriptorImpl domainDescriptor = new DomainDescriptorImpl();
            domainDescriptor.setConfig(config);
            domainDescriptor.setId(config.getId());
            // The descriptor id comes from the parsed config, while the name is this registrar's
            // id. So all descriptors from one registrar share the same name.
            domainDescriptor.setName(this.id);
            registerDescriptor(domainDescriptor);
        }
    }

    public void unregisterConfigs() throws Exception {
        for (ServiceRegistration registration : this.registrations) {
            registration.unregister();
        }
        // Clearing prevents a second call from unregistering the same handles again, which OSGi
        // rejects with IllegalStateException.
        this.registrations.clear();
    }

    private void registerDescriptor(ExportConfigSource descriptor) {
        Hashtable properties = new Hashtable();
        // The "id" property lets consumers pick a descriptor with a service filter. A config with
        // a null id makes Hashtable.put throw NullPointerException.
        properties.put("id", descriptor.getId());
        ServiceRegistration<ExportConfigSource> regisitration =
                bundleContext.registerService(ExportConfigSource.class, descriptor, properties);
        this.registrations.add(regisitration);
    }
}
