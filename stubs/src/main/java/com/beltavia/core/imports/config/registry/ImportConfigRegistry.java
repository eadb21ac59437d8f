// Stand-in for the maker's import configuration registry contract, which is not available.
package com.beltavia.core.imports.config.registry;

public interface ImportConfigRegistry {
}
