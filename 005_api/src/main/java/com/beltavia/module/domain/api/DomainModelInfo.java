/*
 * Mutable bean describing a domain model by name, code, description, UUID, a DataModelDefinition
 * and a free-form property map; TaxCalculator.calculate returns one. It is filled through setters
 * after the no-argument constructor. No field is initialised, so each getter returns null until
 * its setter runs.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.datamodel.definition.DataModelDefinition;

import java.util.Map;
import java.util.UUID;

public class DomainModelInfo {

    private String name;
    private String code;
    private String description;
    private UUID uuid;
    /**
     * Deprecated together with its getter and setter; it defaults to 0 when never set.
     */
    @Deprecated
    private int flags;
    private DataModelDefinition model;
    private Map<String, Object> properties;

    public DomainModelInfo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Deprecated
    public int getFlags() {
        return flags;
    }

    @Deprecated
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public DataModelDefinition getModel() {
        return model;
    }

    public void setModel(DataModelDefinition model) {
        this.model = model;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it are seen by this object
     * too.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

}
