// Stand-in for the maker's import configuration exception, which is not available: unchecked, as a previous-year
// import passes it on from an importer that declares no exception.
package com.beltavia.core.imports.config.registry;

public class ImportConfigException extends RuntimeException {

    public ImportConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
