/*
 * Plain mutable bean holding a parsed export Config with an id and a name.
 * DomainDescriptorRegistrar fills it and publishes it as an ExportConfigSource service.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.datamodel.export.config.jaxb.Config;
import com.beltavia.module.domain.api.ExportConfigSource;

public class DomainDescriptorImpl implements ExportConfigSource {
    private Config config;
    private String id;
    private String name;

    public DomainDescriptorImpl() {}

    public Config getConfig() {
        return this.config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * The registrar sets this from the config's own id and also uses it as the service's "id"
     * property.
     */
    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
