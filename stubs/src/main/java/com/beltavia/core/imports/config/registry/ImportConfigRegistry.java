// Stand-in for the maker's import configuration registry contract, which is not available.
package com.beltavia.core.imports.config.registry;

import com.beltavia.core.datamodel.importer.config.jaxb.Config;

public interface ImportConfigRegistry {

    /** The configuration of the id; null where there is none and it is not required. */
    Config getConfig(String id, boolean required) throws ImportConfigException;
}
