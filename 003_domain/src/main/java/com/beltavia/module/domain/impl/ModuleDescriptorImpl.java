package com.beltavia.module.domain.impl;

import com.beltavia.module.domain.api.ModuleDescriptor;
import com.beltavia.module.domain.api.ModuleSource;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ModuleDescriptorImpl implements ModuleDescriptor {
    private String module;
    private Collection<String> dependencies;

    private Map<String, String> properties;
    private Collection<String> names;
    private ModuleSource source;

    public void setModule(String module) {
        this.module = module;
    }

    public void setDependencies(Collection<String> dependencies) {
        this.dependencies = dependencies;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = (properties != null ? properties : Collections.EMPTY_MAP);
    }

    public void setNames(Collection<String> names) {
        this.names = (names != null ? names : Collections.EMPTY_LIST);
    }

    public void setSource(ModuleSource source) {
        this.source = source;
    }

    @Override
    public String getModule() {
        return this.module;
    }

    @Override
    public Collection<String> getDependencies() {
        return this.dependencies;
    }

    public Collection<String> getPropertyNames() {
        return Collections.unmodifiableCollection(this.properties.keySet());
    }

    public String getProperty(String propertyName) {
        return this.properties.get(propertyName);
    }

    public Collection<String> getNames() {
        return Collections.unmodifiableCollection(this.names);
    }

    public ModuleSource getSource() {
        return this.source;
    }
}
