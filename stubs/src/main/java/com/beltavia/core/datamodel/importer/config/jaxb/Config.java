// Stand-in for the maker's import configuration, which is not available: the id of a <config> import-config fragment
// and its rules, each a field set to a call of a function the import hands in.
package com.beltavia.core.datamodel.importer.config.jaxb;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {

    private final String id;
    private final Map<String, String> rules = new LinkedHashMap<>();

    public Config() {
        this(null);
    }

    public Config(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The rules in their order: the path of a field and the call that gives its value. */
    public Map<String, String> getRules() {
        return rules;
    }
}
