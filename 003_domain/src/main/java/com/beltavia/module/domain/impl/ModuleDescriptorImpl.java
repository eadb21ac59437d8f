/*
 * Mutable bean describing a module. It exposes the module name as id, the dependency names, a
 * property map as attribute names with a lookup, a name collection as child names, and a tax
 * calculator.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.module.domain.api.ModelDefinition;
import com.beltavia.module.domain.api.TaxCalculator;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ModuleDescriptorImpl implements ModelDefinition {
    private String module;
    private Collection<String> dependencies;

    private Map<String, String> properties;
    private Collection<String> names;
    private TaxCalculator source;

    public void setModule(String module) {
        this.module = module;
    }

    public void setDependencies(Collection<String> dependencies) {
        this.dependencies = dependencies;
    }

    public void setProperties(Map<String, String> properties) {
        // A null map becomes an empty map, so getAttributeNames and translate return empty or null
        // results instead of failing. If this setter is never called, both methods throw
        // NullPointerException.
        this.properties = (properties != null ? properties : Collections.EMPTY_MAP);
    }

    public void setNames(Collection<String> names) {
        // A null collection is replaced by an empty list. Until this setter runs, getChildNames
        // throws NullPointerException.
        this.names = (names != null ? names : Collections.EMPTY_LIST);
    }

    public void setSource(TaxCalculator source) {
        this.source = source;
    }

    @Override
    public String getId() {
        return this.module;
    }

    @Override
    public Collection<String> getDependencyNames() {
        // Returned as stored, so it may be null or modifiable, unlike the wrapped collections
        // returned by the other getters.
        return this.dependencies;
    }

    public Collection<String> getAttributeNames() {
        return Collections.unmodifiableCollection(this.properties.keySet());
    }

    public String translate(String propertyName) {
        // A plain map lookup: a property name that is not present yields null.
        return this.properties.get(propertyName);
    }

    public Collection<String> getChildNames() {
        return Collections.unmodifiableCollection(this.names);
    }

    public TaxCalculator getCalculator() {
        return this.source;
    }
}
