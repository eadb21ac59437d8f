// Stand-in for the maker's import configuration registry, which is not available: import configurations kept by id.
package com.beltavia.core.imports.config.registry;

import com.beltavia.core.datamodel.importer.config.jaxb.Config;

import java.util.HashMap;
import java.util.Map;

public class DefaultImportConfigRegistry implements ImportConfigRegistry {

    private final Map<String, Config> configs = new HashMap<>();

    public void register(Config config) {
        configs.put(config.getId(), config);
    }

    @Override
    public Config getConfig(String id, boolean required) throws ImportConfigException {
        Config config = configs.get(id);
        if (config == null && required) {
            throw new ImportConfigException("No import configuration " + id, null);
        }
        return config;
    }
}
