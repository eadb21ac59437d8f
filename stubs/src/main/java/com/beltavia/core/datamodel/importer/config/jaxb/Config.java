// Stand-in for the maker's import configuration, which is not available: the id of a <config> import-config fragment.
package com.beltavia.core.datamodel.importer.config.jaxb;

public class Config {

    private final String id;

    public Config() {
        this(null);
    }

    public Config(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
